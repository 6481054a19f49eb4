/*
 * Stores activity rows in the "act" table of the app's writable database and reads them back as
 * Activity2 objects or as serviceId/version pairs. Writes pick one of several ContentValues
 * builders (full, basic, attendance summary, versioned, status only, attendance only), and each
 * builder covers a different set of columns, so an update touches only the columns its builder
 * puts. Updates, deletes and lookups match rows by serviceId. The list queries split rows by
 * whether userId equals the current user's id and by the isAttend flag. Every database call is
 * wrapped so that a failure returns -1 for writes, null for lists and lookups, and false for
 * exists, instead of throwing.
 */
package com.welvaza.communitysocial.module.act.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.raltero.framework.db.BaseDao;

import com.welvaza.base.db.AppDatabase;
import com.welvaza.base.user.UserManager;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.communitysocial.module.act.model.Activity2;
import com.welvaza.communitysocial.module.entity.IdVersion;

import java.util.ArrayList;
import java.util.List;

public class ActivityDao extends BaseDao
{
    
    /**
     * Shared instance, created on the first getInstance call and then reused.
     */
    private static ActivityDao mInstance = null;

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static ActivityDao getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ActivityDao();
        }
        return mInstance;
    }

    @Override
    protected SQLiteDatabase getDatabase()
    {
        // Reads also go through the writable database handle.
        return AppDatabase.getInstance().getWritableDatabase();
    }

    @Override
    protected String getTableName()
    {
        return "act";
    }
    /**
     * The model must be an Activity2, because the cast is unchecked; these two overrides route the
     * generic BaseDao hooks to the full column set and to parseActivity.
     */
    @Override
    public ContentValues toValues(Object model)
    {
        return fullValues((Activity2)model);
    }
    
    @Override
    protected Object parseCursor(Cursor cursor)
    {
        return parseActivity(cursor);
    }
    
    /**
     * Returns the new row id. SQLiteDatabase.insert itself returns -1 on error, and any thrown
     * exception is also mapped to -1, so callers see one failure value.
     */
    public long insert2(Activity2 activity)
    {
        try
        {
            return getDatabase().insert(getTableName(), null, fullValues(activity));
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Writes only the attendedValues columns, so description, userName, userIco, place, personNum,
     * updateTime, version and top are left to the table's defaults.
     */
    public long insertSummary(Activity2 activity)
    {
        try
        {
            return getDatabase().insert(getTableName(), null, attendedValues(activity));
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * The only insert that writes version and top, which listSummaries and the top filter in
     * listUnattended read back.
     */
    public long insertVersioned(Activity2 activity)
    {
        try
        {
            return getDatabase().insert(getTableName(), null, versionedValues(activity));
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Returns the number of rows changed: 0 when no row has this serviceId, -1 when an exception
     * is caught.
     */
    public int updateBasic( Activity2 activity)
    {
        try
        {
            // basicValues leaves userId, status, isAttend, activityNum and issueTime alone, so an
            // edit to the content keeps ownership and attendance state.
            return getDatabase().update(getTableName(), basicValues(activity),
                                        "serviceId=?",
                                        new String[]{String.valueOf(activity.serviceId)});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    public int updateAttend( Activity2 activity)
    {
        try
        {
            // The row's serviceId is written back with the same value it is matched on.
            return getDatabase().update(getTableName(), attendedValues(activity),
                                        "serviceId=?",
                                        new String[]{String.valueOf(activity.serviceId)});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    public int updateVersioned( Activity2 activity)
    {
        try
        {
            return getDatabase().update(getTableName(), versionedValues(activity),
                                        "serviceId=?",
                                        new String[]{String.valueOf(activity.serviceId)});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * activityId is bound as a string against the serviceId column; only status and serviceGroup
     * change.
     */
    public int updateStatus(int status, String serviceGroup, String activityId )
    {
        try
        {
            return getDatabase().update(getTableName(), statusValues(status, serviceGroup), "serviceId=?", new String[]{activityId});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Changes only isAttend and activityNum on the matching row.
     */
    public int updateAttendance(int isAttend, int activityNum, String activityId )
    {
        try
        {
            return getDatabase().update(getTableName(), attendanceValues(isAttend, activityNum), "serviceId=?", new String[]{activityId});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    public int deleteById( String id )
    {
        try
        {
            return getDatabase().delete(getTableName(), "serviceId=?", new String[]{id});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Removes rows whose userId differs from the current user's and that have isAttend 0. The user
     * id comes from UserService here, while the list queries use UserManager. If the profile
     * lookup throws or yields null, the error is caught and -1 is returned.
     */
    public int deleteOthers()
    {
        try
        {
            return getDatabase().delete(getTableName(), "userId!=? AND isAttend = 0 ", new String[]{UserService.getInstance().getUserProfile().userId});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Deletes every row owned by the current user, whether or not isAttend is set.
     */
    public int deleteOwn()
    {
        try
        {
            return getDatabase().delete(getTableName(), "userId=?", new String[]{UserService.getInstance().getUserProfile().userId});
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Lists the current user's rows whose status is not 5, with higher top values first and then
     * newer updateTime. The result is null rather than an empty list when nothing matches or the
     * query fails, so callers must check for null.
     */
    public List<Activity2> listOwn()
    {
        Cursor cursor = null;
        List<Activity2> activities = null;
        try
        {
            cursor = getDatabase().query(getTableName(), null,
            		                     "userId =? AND status != ?",
                                         new String[]{UserManager.getInstance().getUserInfo().userId, String.valueOf(5)},
                                         null, null, "top DESC, updateTime DESC");
            // moveToFirst is false on an empty cursor, which keeps activities null.
            if (cursor != null && cursor.moveToFirst())
            {
            	activities = new ArrayList<Activity2>();
                Activity2 activity = null;
                do
                {
                    activity = parseActivity(cursor);
                    if(activity != null )
                    	activities.add(activity);
                }while(cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }finally
        {
            // Runs on both the success path and the exception path, so the cursor is released
            // either way.
            closeCursor(cursor);
        }
        return activities;
    }
    
    /**
     * Rows from other users that are marked as attended (isAttend is not 0) and whose status is
     * not 5, in the same order as listOwn.
     */
    public List<Activity2> listAttended()
    {
        Cursor cursor = null;
        List<Activity2> activities = null;
        try
        {
            cursor = getDatabase().query(getTableName(), null,
                                         "userId != ? AND status != ? AND isAttend != 0",
                                         new String[]{UserManager.getInstance().getUserInfo().userId, String.valueOf(5)},
                                         null, null, "top DESC, updateTime DESC");
            if (cursor != null && cursor.moveToFirst())
            {
            	activities = new ArrayList<Activity2>();
                Activity2 activity = null;
                do
                {
                    activity = parseActivity(cursor);
                    if(activity != null )
                    	activities.add(activity);
                }while(cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }finally
        {
            closeCursor(cursor);
        }
        return activities;
    }
    
    /**
     * Other users' rows that are not attended. Unlike listAttended, this query does not filter on
     * status.
     */
    public List<Activity2> listUnattended(String top)
    {
        Cursor cursor = null;
        List<Activity2> activities = null;
        try
        {
        	// A null or empty top skips the top filter. Any other value, for example "1", keeps
        	// only rows whose top column equals that value.
        	if(TextUtils.isEmpty(top))
        		cursor = getDatabase().query(getTableName(), null,
                        "userId!=? AND isAttend = 0 ",
                        new String[]{UserManager.getInstance().getUserInfo().userId},
                        null, null, "top DESC, updateTime DESC ");
        	else
        		cursor = getDatabase().query(getTableName(), null,
                                             "userId!=? AND top =? AND isAttend = 0 ",
                                             new String[]{UserManager.getInstance().getUserInfo().userId, top},
                                             null, null, "top DESC, updateTime DESC ");
            if (cursor != null && cursor.moveToFirst())
            {
            	activities = new ArrayList<Activity2>();
                Activity2 activity = null;
                do
                {
                    activity = parseActivity(cursor);
                    if(activity != null )
                    	activities.add(activity);
                }while(cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }finally
        {
            closeCursor(cursor);
        }
        return activities;
    }
    
    /**
     * Returns the first row with this serviceId, or null when none matches or the query fails.
     */
    public Activity2 findById(int serviceId)
    {
        Cursor cursor = null;
        Activity2 activity = null;
        try
        {
            cursor = getDatabase().query(getTableName(), null, "serviceId =? ",
                                         new String[]{String.valueOf(serviceId)},
                                         null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                activity = new Activity2();
                activity = parseActivity(cursor);
            }
        }
        catch (Exception e)
        {
        }finally
        {
            closeCursor(cursor);
        }
        return activity;
    }
    
    /**
     * Uses the same filter and order as listUnattended without top, but yields only serviceId and
     * version for each row, or null when the result is empty.
     */
    public ArrayList<IdVersion> listSummaries()
    {
        Cursor cursor = null;
        ArrayList<IdVersion> summaries = null;
        try
        {
            cursor = getDatabase().query(getTableName(), null, "userId!=? AND isAttend = 0",
                                         new String[]{UserManager.getInstance().getUserInfo().userId},
                                         null, null, "top DESC, updateTime DESC ");
            if (cursor != null && cursor.moveToFirst())
            {
                summaries = new ArrayList<IdVersion>();
                IdVersion summary = null;
                do
                {
                    summary = parseSummary(cursor);
                    if(summary != null )
                        summaries.add(summary);
                }while(cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }finally
        {
            closeCursor(cursor);
        }

        return summaries;
    }
   
    /**
     * Selects only the serviceId column, since presence is all that is checked; returns true when
     * at least one row matches.
     */
    public boolean exists(String activityId)
    {
        boolean exiests = false;
        Cursor cursor = null;
        try
        {
            cursor = getDatabase().query(getTableName(), new String[]{"serviceId"},
                                         "serviceId=?",
                                         new String[]{activityId},
                                         null, null, null);
            if (cursor != null && cursor.moveToFirst())
            	exiests = true;
        }
        catch (Exception e)
        {
        }finally
        {
        	closeCursor(cursor);
        }
        return exiests;
    }

    /**
     * Used by updateStatus to change just these two columns.
     */
    public ContentValues statusValues(int status, String serviceGroup)
    {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("serviceGroup", serviceGroup);
        return values;
    }
    
    public ContentValues attendanceValues(int isAttend, int activityNum)
    {
        ContentValues values = new ContentValues();
        values.put("isAttend", isAttend);
        values.put("activityNum", activityNum);
        return values;
    }
    
    /**
     * Model fields are stored under different column names: name goes to serviceName, issuePerson
     * to userId, pic to pic1 and activityGroup to serviceGroup. version, top and isRead are not
     * written here.
     */
    public ContentValues fullValues(Activity2 activity)
    {
        ContentValues values = new ContentValues();
        values.put("serviceId", activity.serviceId);
        values.put("serviceName", activity.name);
        values.put("description", activity.description);
        values.put("userId", activity.issuePerson);
        values.put("userName", activity.userName);
        values.put("userIco", activity.userIco);
        values.put("startDate", activity.startDate);
        values.put("endDate", activity.endDate);
        values.put("status", activity.status);
        values.put("pic1", activity.pic);
        values.put("issueTime", activity.issueTime);
        values.put("updateTime", activity.updateTime);
        values.put("place", activity.place);
        values.put("activityNum", activity.activityNum);
        values.put("personNum", activity.personNum);
        values.put("serviceGroup", activity.activityGroup);
        values.put("isAttend", activity.isAttend);
        return values;
    }
    
    /**
     * Content fields only; serviceId is included but keeps the value the update matches on.
     */
    public ContentValues basicValues(Activity2 activity)
    {
        ContentValues values = new ContentValues();
        values.put("serviceId", activity.serviceId);
        values.put("serviceName", activity.name);
        values.put("description", activity.description);
        values.put("startDate", activity.startDate);
        values.put("endDate", activity.endDate);
        values.put("pic1", activity.pic);
        values.put("updateTime", activity.updateTime);
        values.put("place", activity.place);
        values.put("personNum", activity.personNum);
        values.put("serviceGroup", activity.activityGroup);
        return values;
    }
    
    /**
     * A reduced set that adds status, owner, issueTime and attendance, and leaves out description,
     * userName, userIco, place, personNum and updateTime.
     */
    public ContentValues attendedValues(Activity2 activity)
    {
    	ContentValues values = new ContentValues();
        values.put("serviceId", activity.serviceId);
        values.put("serviceName", activity.name);
        values.put("startDate", activity.startDate);
        values.put("endDate", activity.endDate);
        values.put("status", activity.status);
        values.put("pic1", activity.pic);
        values.put("userId", activity.issuePerson);
        values.put("issueTime", activity.issueTime);
        values.put("serviceGroup", activity.activityGroup);
        values.put("isAttend", activity.isAttend);
        values.put("activityNum", activity.activityNum);
        return values;
    }
    
    /**
     * The attendedValues columns plus updateTime, version and top.
     */
    private ContentValues versionedValues(Activity2 activity)
    {
        ContentValues values = new ContentValues();
        values.put("serviceId", activity.serviceId);
        values.put("serviceName", activity.name);
        values.put("startDate", activity.startDate);
        values.put("endDate", activity.endDate);
        values.put("status", activity.status);
        values.put("pic1", activity.pic);
        values.put("userId", activity.issuePerson);
        values.put("issueTime", activity.issueTime);
        values.put("updateTime", activity.updateTime);
        values.put("serviceGroup", activity.activityGroup);
        values.put("isAttend", activity.isAttend);
        values.put("activityNum", activity.activityNum);
        values.put("version", activity.version);
        values.put("top", activity.top);
        return values;
    }

    /**
     * Reads every field by column name through the BaseDao getters. This covers top and isRead;
     * among this class's builders only versionedValues writes top, and none writes isRead.
     */
    protected Activity2 parseActivity(Cursor cursor)
    {
    	Activity2 activity = new Activity2();
    	// pic1 is read first so that the empty check below can decide whether pic is assigned at
    	// all.
    	String pic1 = getString(cursor, "pic1");
        activity.serviceId = (getInt(cursor, "serviceId"));
        activity.name = (getString(cursor, "serviceName"));
        activity.description = (getString(cursor, "description"));
        activity.issuePerson = (getString(cursor, "userId"));
        activity.userName = (getString(cursor, "userName"));
        activity.userIco = (getString(cursor, "userIco"));
        activity.startDate = (getString(cursor, "startDate"));
        activity.endDate = (getString(cursor, "endDate"));
        activity.status = (getInt(cursor, "status"));
        // A null or empty pic1 leaves pic at whatever value a new Activity2 starts with.
        if(pic1 != null && !pic1.equals("")){
        	activity.pic = (pic1);
        }
        activity.issueTime = (getString(cursor, "issueTime"));
        activity.updateTime = (getString(cursor, "updateTime"));
        activity.place = (getString(cursor, "place"));
        activity.activityNum = (getInt(cursor, "activityNum"));
        activity.personNum = (getInt(cursor, "personNum"));
        activity.activityGroup = (getString(cursor, "serviceGroup"));
        activity.isAttend = (getInt(cursor, "isAttend"));
        activity.top = (getInt(cursor, "top"));
        activity.isRead = (getInt(cursor, "isRead"));
        return activity;
    }
    
    /**
     * Pairs each row's serviceId with its version column.
     */
    private IdVersion parseSummary(Cursor cursor)
    {
        IdVersion summary = new IdVersion();
        summary.id = (getInt(cursor, "serviceId"));
        summary.version = (getInt(cursor, "version"));
        return summary;
    }
}
