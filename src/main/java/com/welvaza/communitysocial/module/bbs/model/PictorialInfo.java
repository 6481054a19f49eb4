/*
 * Carries one work's display, media, location, owner and counter data, and passes it between
 * Android components as a Parcelable. writeToParcel flattens the fields into a Parcel in one fixed
 * sequence, and CREATOR's parseParcel rebuilds a fresh instance by reading them back in that same
 * sequence. The two methods are coupled only by position, because a Parcel stores values without
 * names. Any field that is added, removed or retyped must change at the same spot in both methods.
 * The fields declared below CREATOR are part of that sequence too, just like those above it.
 */
package com.welvaza.communitysocial.module.bbs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:作品信息实体
 */
public class PictorialInfo implements Parcelable {

    public String title;
    public String summary;
    public String coverUrl;
    public String authorName;
    public String authorAvatar;
    public String type;
    public int likeCount;
    public int commentCount;
    public int shareCount;
    /**
     * Starts at 0L rather than null because writeToParcel unboxes it with writeLong, which needs a
     * non-null Long.
     */
    public Long timestamp = 0L;
    public String location;
    public String status;
    public int width;
    public int height;
    public String publishDate;
    public String thumbUrl;
    public String middleUrl;
    public String originalUrl;
    public String shareUrl;
    public String detailUrl;
    public String videoUrl;
    public String audioUrl;
    public String tagText;
    public int sortOrder;
    public String ownerId;
    public String ownerName;
    public String ownerAvatar;
    public String description;
    public String remark;
    public String region;
    public String city;
    public String district;
    public String street;
    public String community;
    public String building;
    public String unit;
    public String room;
    public int isLiked;
    public int isFollowed;

    /**
     * parseParcel uses this empty constructor and then assigns every field straight from the
     * Parcel.
     */
    public PictorialInfo() {
    }

    /**
     * Returns 0 because no field is a file descriptor, so the Parcel needs no special content
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence here is the contract that parseParcel reads back slot by slot, so its
     * order matters more than its grouping. If one read is out of step, every later value shifts
     * into the wrong member. For example, an int read where a string was written desynchronises
     * the reads that follow. Strings may be null, because readString returns the null it was
     * given, while int fields always carry a value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.coverUrl);
        dest.writeString(this.authorName);
        dest.writeString(this.authorAvatar);
        dest.writeString(this.type);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.shareCount);
        // Unboxes timestamp, so a null here throws NullPointerException before the rest of the
        // object is written.
        dest.writeLong(this.timestamp);
        dest.writeString(this.location);
        dest.writeString(this.status);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.publishDate);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.middleUrl);
        dest.writeString(this.originalUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.detailUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.audioUrl);
        dest.writeString(this.tagText);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerAvatar);
        dest.writeString(this.description);
        dest.writeString(this.remark);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.community);
        dest.writeString(this.building);
        dest.writeString(this.unit);
        dest.writeString(this.room);
        dest.writeInt(this.isLiked);
        dest.writeInt(this.isFollowed);
        // From here on the writes cover the fields declared after CREATOR. They still follow
        // isFollowed directly, and parseParcel expects them in exactly this position.
        dest.writeInt(this.browseTotal);
        dest.writeInt(this.commentTotal);
        dest.writeInt(this.pictorialId);
        dest.writeInt(this.quizTypeId);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.isCollect);
        dest.writeInt(this.praiseTotal);
        dest.writeInt(this.pictorialStyle);
        dest.writeInt(this.likeItTotal);
        dest.writeInt(this.advIdent);
        dest.writeString(this.pictorialDesc);
        dest.writeString(this.pictorialTitle);
        dest.writeString(this.pictorialUrl);
        dest.writeString(this.isRecommend);
        dest.writeString(this.newPictorialPic);
        dest.writeString(this.author);
        dest.writeString(this.source);
        dest.writeString(this.linkMode);
        dest.writeString(this.linkModules);
        dest.writeString(this.linkDetail);
        dest.writeString(this.lab);
        dest.writeString(this.img);
        dest.writeString(this.labDesc);
        dest.writeString(this.prizeContent);
        dest.writeString(this.pictorialContent);
        dest.writeString(this.isShade);
        dest.writeString(this.lineTime);
        dest.writeString(this.activityStatus);
        dest.writeString(this.channelIcon);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.quizTypeTitle);
        dest.writeString(this.createTime);
        dest.writeString(this.url);
        dest.writeInt(this.collectCount);
        dest.writeString(this.coverImages);
        dest.writeString(this.groupId);
    }

    /**
     * CREATOR is the static entry point Android uses to rebuild instances. createFromParcel and
     * newArray only delegate to the two helpers below.
     */
    public static final Creator<PictorialInfo> CREATOR = new Creator<PictorialInfo>() {
        @Override
        public PictorialInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public PictorialInfo[] newArray(int size) {
            return createArray(size);
        }

        // Reads the slots in the same order writeToParcel wrote them, assigning each to the
        // matching field of a new instance. If the Parcel holds fewer slots than this expects, the
        // later reads return defaults rather than the original values.
        public PictorialInfo parseParcel(Parcel source) {
            PictorialInfo pictorialInfo = new PictorialInfo();
            pictorialInfo.title = source.readString();
            pictorialInfo.summary = source.readString();
            pictorialInfo.coverUrl = source.readString();
            pictorialInfo.authorName = source.readString();
            pictorialInfo.authorAvatar = source.readString();
            pictorialInfo.type = source.readString();
            pictorialInfo.likeCount = source.readInt();
            pictorialInfo.commentCount = source.readInt();
            pictorialInfo.shareCount = source.readInt();
            // The primitive long from the Parcel is auto-boxed back into the Long timestamp field.
            pictorialInfo.timestamp = source.readLong();
            pictorialInfo.location = source.readString();
            pictorialInfo.status = source.readString();
            pictorialInfo.width = source.readInt();
            pictorialInfo.height = source.readInt();
            pictorialInfo.publishDate = source.readString();
            pictorialInfo.thumbUrl = source.readString();
            pictorialInfo.middleUrl = source.readString();
            pictorialInfo.originalUrl = source.readString();
            pictorialInfo.shareUrl = source.readString();
            pictorialInfo.detailUrl = source.readString();
            pictorialInfo.videoUrl = source.readString();
            pictorialInfo.audioUrl = source.readString();
            pictorialInfo.tagText = source.readString();
            pictorialInfo.sortOrder = source.readInt();
            pictorialInfo.ownerId = source.readString();
            pictorialInfo.ownerName = source.readString();
            pictorialInfo.ownerAvatar = source.readString();
            pictorialInfo.description = source.readString();
            pictorialInfo.remark = source.readString();
            pictorialInfo.region = source.readString();
            pictorialInfo.city = source.readString();
            pictorialInfo.district = source.readString();
            pictorialInfo.street = source.readString();
            pictorialInfo.community = source.readString();
            pictorialInfo.building = source.readString();
            pictorialInfo.unit = source.readString();
            pictorialInfo.room = source.readString();
            pictorialInfo.isLiked = source.readInt();
            pictorialInfo.isFollowed = source.readInt();
            // These reads restore the second group of fields, declared after CREATOR. They
            // continue right after isFollowed, just as they were written.
            pictorialInfo.browseTotal = source.readInt();
            pictorialInfo.commentTotal = source.readInt();
            pictorialInfo.pictorialId = source.readInt();
            pictorialInfo.quizTypeId = source.readInt();
            pictorialInfo.isPraise = source.readInt();
            pictorialInfo.isCollect = source.readInt();
            pictorialInfo.praiseTotal = source.readInt();
            pictorialInfo.pictorialStyle = source.readInt();
            pictorialInfo.likeItTotal = source.readInt();
            pictorialInfo.advIdent = source.readInt();
            pictorialInfo.pictorialDesc = source.readString();
            pictorialInfo.pictorialTitle = source.readString();
            pictorialInfo.pictorialUrl = source.readString();
            pictorialInfo.isRecommend = source.readString();
            pictorialInfo.newPictorialPic = source.readString();
            pictorialInfo.author = source.readString();
            pictorialInfo.source = source.readString();
            pictorialInfo.linkMode = source.readString();
            pictorialInfo.linkModules = source.readString();
            pictorialInfo.linkDetail = source.readString();
            pictorialInfo.lab = source.readString();
            pictorialInfo.img = source.readString();
            pictorialInfo.labDesc = source.readString();
            pictorialInfo.prizeContent = source.readString();
            pictorialInfo.pictorialContent = source.readString();
            pictorialInfo.isShade = source.readString();
            pictorialInfo.lineTime = source.readString();
            pictorialInfo.activityStatus = source.readString();
            pictorialInfo.channelIcon = source.readString();
            pictorialInfo.channelId = source.readString();
            pictorialInfo.channelName = source.readString();
            pictorialInfo.quizTypeTitle = source.readString();
            pictorialInfo.createTime = source.readString();
            pictorialInfo.url = source.readString();
            pictorialInfo.collectCount = source.readInt();
            pictorialInfo.coverImages = source.readString();
            pictorialInfo.groupId = source.readString();
            return pictorialInfo;
        }

        // Returns an array of the requested size with every slot null, which is what Parcel fills
        // in when it unpacks typed arrays.
        public PictorialInfo[] createArray(int size) {
            return new PictorialInfo[size];
        }
    };
    /**
     * These fields are declared after CREATOR but are still written and read in the middle of the
     * Parcel sequence. Moving their declarations does not change the wire order, but reordering
     * the read or write calls does.
     */
    public int browseTotal;
    public int commentTotal;
    public int pictorialId;
    public int quizTypeId;
    public int isPraise;
    public int isCollect;
    public int praiseTotal;
    public int pictorialStyle;
    public int likeItTotal;
    public int advIdent;
    public String pictorialDesc;
    public String pictorialTitle;
    public String pictorialUrl;
    public String isRecommend;
    public String newPictorialPic;
    public String author;
    public String source;
    public String linkMode;
    public String linkModules;
    public String linkDetail;
    public String lab;
    public String img;
    public String labDesc;
    public String prizeContent;
    public String pictorialContent;
    public String isShade;
    public String lineTime;
    public String activityStatus;
    public String channelIcon;
    public String channelId;
    public String channelName;
    public String quizTypeTitle;
    public String createTime;
    public String url;
    public int collectCount;
    public String coverImages;
    public String groupId;
}
