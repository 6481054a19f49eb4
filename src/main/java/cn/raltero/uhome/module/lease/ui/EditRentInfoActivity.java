/*
 * Form for publishing a new rental listing or editing an existing one, held in a HouseDetail whose
 * rent id of 0 marks it as new. Five picture slots, each a PicSlot in picItems paired with a view
 * and a remove button, keep a local path when an image is picked and a url once it is uploaded or
 * loaded. Submitting copies the form into houseInfo, validates it and asks for confirmation. Each
 * upload response (1001) counts pendingUploads down; at zero, collectImagePaths copies the urls
 * into the house, which is then saved with 24001 if new or 24008 if edited. Delete sends 24007.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.uhome.R;
import cn.weldabex.lib.util.BitmapUtil;
import cn.raltero.uhome.util.ScreenInfo;
import cn.raltero.uhome.util.StorageUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.common.view.RoundCornerImageView;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.lease.api.LeaseApi;
import cn.raltero.uhome.module.lease.model.HouseDetail;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseInfo;
import cn.raltero.uhome.module.owner.ui.HouseManagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//房屋发布、编辑页面
public class EditRentInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Slot views 1 to 5 map to picItems indexes 0 to 4 and to houseInfo's Image1 to Image5; each
	 * close button shows only while its slot holds a picture.
	 */
	private RoundCornerImageView picView1;
	private ImageView closeButton1;

	private RoundCornerImageView picView2;
	private ImageView closeButton2;

	private RoundCornerImageView picView3;
	private ImageView closeButton3;

	private RoundCornerImageView picView4;
	private ImageView closeButton4;

	private RoundCornerImageView picView5;
	private ImageView closeButton5;

	private TextView houseTextView;
	private TextView communityNameView;

	private EditText roomNumEdit;
	private EditText hallNumEdit;
	private EditText toiletNumEdit;
	private EditText areaEdit;
	private EditText floorEdit;
	private EditText faceEdit;
	private EditText priceEdit;
	private EditText titleEdit;
	private EditText descriptionEdit;
	private EditText contactNameEdit;
	private EditText contactTelEdit;

	private Button createButton;
	private Button deleteButton;

	/**
	 * Picture-source popup; its item clicks go to picClickListener, and the chosen image comes
	 * back through onActivityResult.
	 */
	SelectPicPopupWindow picPopup;

	/**
	 * Five PicSlot entries created in onCreate; the code here indexes them 0 to 4 directly, so the
	 * list must keep that size.
	 */
	List picItems = null;
	/**
	 * Slot that the next picked image fills; clicking a picture view sets it, and onActivityResult
	 * reads it.
	 */
	private int pickIndex = 0;

	/**
	 * Listing being edited; onClick writes the form into it, and the save requests send it.
	 */
	HouseDetail houseInfo;

	/**
	 * Uploads still awaited; set to countSelectedImages() on submit and decremented for each
	 * successful 1001 response, and the save request goes out when it reaches zero.
	 */
	int pendingUploads = 0;

	/**
	 * Created on delete; dismissed when an upload fails or when a save or delete response arrives.
	 */
	CustomProgressDialog progressDialog;

	private View.OnClickListener picClickListener = new PicClickListener(this);

	/**
	 * Puts a picked image into slot index: keeps its file path for upload, shows the bitmap and
	 * the remove button, and reveals the next slot's layout so slots open one at a time. For
	 * example, index 1 reveals img_layout3; index 4 has no next slot, and any other index does
	 * nothing.
	 */
	private void showPicture(int index, Bitmap bmp, String imgPath)
	{
		switch (index)
		{
		case 0:
			((PicSlot) picItems.get(0)).localPath = imgPath;

			closeButton1.setVisibility(View.VISIBLE);
			picView1.setImageBitmap(bmp);
			findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
			break;
		case 1:
			((PicSlot) picItems.get(1)).localPath = imgPath;
			closeButton2.setVisibility(View.VISIBLE);
			picView2.setImageBitmap(bmp);
			findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
			break;
		case 2:
			((PicSlot) picItems.get(2)).localPath = imgPath;
			closeButton3.setVisibility(View.VISIBLE);
			picView3.setImageBitmap(bmp);
			findViewById(R.id.img_layout4).setVisibility(View.VISIBLE);
			break;
		case 3:
			((PicSlot) picItems.get(3)).localPath = imgPath;
			closeButton4.setVisibility(View.VISIBLE);
			picView4.setImageBitmap(bmp);
			findViewById(R.id.img_layout5).setVisibility(View.VISIBLE);
			break;
		case 4:
			((PicSlot) picItems.get(4)).localPath = imgPath;
			closeButton5.setVisibility(View.VISIBLE);
			picView5.setImageBitmap(bmp);
			break;
		}
	}

	private void fillForm()
	{	
		List<HouseInfo> houseList = HouseApi.getInstance().getHouseList();
		if (houseList != null)
		{
			// The house name shown is the one in HouseApi's list whose id matches; with no list or
			// no match, the field keeps its layout text.
			for (HouseInfo house:houseList)
			{
				if (house.houseId == houseInfo.getHouseId())
				{
					houseTextView.setText(house.houseName);
				}
			}
		}
		
		if (!StringUtil.isEmpty(houseInfo.getHouseType()))
		{
			String roomNum = houseInfo.getHouseType().substring(0, houseInfo.getHouseType().indexOf(""));
			String hallNun = houseInfo.getHouseType().substring(houseInfo.getHouseType().indexOf("") + 1, houseInfo.getHouseType().indexOf(""));
			String toiletNum = houseInfo.getHouseType().substring(houseInfo.getHouseType().indexOf("") + 1, houseInfo.getHouseType().indexOf(""));

			roomNumEdit.setText(roomNum);
			hallNumEdit.setText(hallNun);
			toiletNumEdit.setText(toiletNum);		
		}

		areaEdit.setText(houseInfo.getArea());
		floorEdit.setText(houseInfo.getFloor());
		faceEdit.setText(houseInfo.getOrientation());

		communityNameView.setText(houseInfo.getCommunityName());

		priceEdit.setText(Integer.toString(houseInfo.getPrice()));

		titleEdit.setText(houseInfo.getTitle());
		descriptionEdit.setText(houseInfo.getDescription());

		contactNameEdit.setText(houseInfo.getContactName());
		contactTelEdit.setText(houseInfo.getContactTel());

		// Each stored image is displayed, its url is kept in the slot and the house field is
		// cleared, so on save collectImagePaths rebuilds the image fields only from slot urls. No
		// local path is set, so these images are not counted for upload.
		if (!StringUtil.isEmpty(houseInfo.getImage1()))
		{
			imageLoader.displayImage(picView1, ""+houseInfo.getImage1());
			findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
			((PicSlot) picItems.get(0)).url = houseInfo.getImage1();
			closeButton1.setVisibility(View.VISIBLE);
			houseInfo.setImage1(null);
		}
		if (!StringUtil.isEmpty(houseInfo.getImage2()))
		{
			findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
			imageLoader.displayImage(picView2,""+ houseInfo.getImage2());
			((PicSlot) picItems.get(1)).url = houseInfo.getImage2();
			closeButton2.setVisibility(View.VISIBLE);
			houseInfo.setImage2(null);
		}
		if (!StringUtil.isEmpty(houseInfo.getImage3()))
		{			
			findViewById(R.id.img_layout4).setVisibility(View.VISIBLE);
			imageLoader.displayImage(picView3, ""+houseInfo.getImage3());
			((PicSlot) picItems.get(2)).url = houseInfo.getImage3();
			closeButton3.setVisibility(View.VISIBLE);
			houseInfo.setImage3(null);
		}
		if (!StringUtil.isEmpty(houseInfo.getImage4()))
		{			
			findViewById(R.id.img_layout5).setVisibility(View.VISIBLE);
			imageLoader.displayImage(picView4, ""+houseInfo.getImage4());
			((PicSlot) picItems.get(3)).url = houseInfo.getImage4();
			closeButton4.setVisibility(View.VISIBLE);
			houseInfo.setImage4(null);
		}
		if (!StringUtil.isEmpty(houseInfo.getImage5()))
		{			
			imageLoader.displayImage(picView5, ""+houseInfo.getImage5());
			((PicSlot) picItems.get(4)).url = houseInfo.getImage5();
			closeButton5.setVisibility(View.VISIBLE);
			houseInfo.setImage5(null);
		}
	}

	// copies the uploaded image urls, in order, into the image fields of the house
	final void collectImagePaths()
	{
		// Empty slots are skipped without advancing index, so urls in slots 0 and 2 become Image1
		// and Image2.
		int index = 0;
		for (Object item : picItems)
		{
			PicSlot picSlot = (PicSlot) item;
			if (!StringUtil.isEmpty(picSlot.url))
			{
				if (index == 0)
					houseInfo.setImage1(picSlot.url);
				else if (index == 1)
					houseInfo.setImage2(picSlot.url);
				else if (index == 2)
					houseInfo.setImage3(picSlot.url);
				else if (index == 3)
					houseInfo.setImage4(picSlot.url);
				else if (index == 4)
					houseInfo.setImage5(picSlot.url);

				index++;
			}
		}
	}

	/**
	 * Counts slots with a local file path, meaning images picked on this device; images loaded by
	 * fillForm have only a url and are not counted.
	 */
	private int countSelectedImages()
	{
		int count = 0;
		for (int i = 0; i < picItems.size(); i++)
		{
			if (((PicSlot) picItems.get(i)).localPath != null)
				count++;
		}
		return count;
	}

	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response)
	{
		super.onRequestFinished(request, response);

		switch (request.getActionId())
		{
		case 1001:
			// an image upload finished; once all are done the house is saved
			if (response.getResultCode() == 0)
			{			
				// Only successful upload responses reach this block, while a failed one just
				// dismisses the progress dialog and nothing is saved. With pendingUploads already
				// 0, no slot changes.
				if (pendingUploads > 0)
				{
					if (response.getResultCode() == 0)
					{
						String url = (String) response.getData();

						// The url fills the first slot still marked as uploading and clears that
						// mark, so responses are matched to slots by order rather than by request.
						for (int i = 0; i < picItems.size(); i++)
						{
							if (((PicSlot) picItems.get(i)).uploading)
							{
								((PicSlot) picItems.get(i)).url = url;
								((PicSlot) picItems.get(i)).uploading = false;
								break;
							}
						}
					} else
					{
						showToast("上传图片失败");
					}
					pendingUploads--;
				}

				// When no uploads remain, including when none were picked, the image urls are
				// gathered and the listing is saved.
				if (pendingUploads == 0)
				{
					collectImagePaths();
					if (houseInfo.getRentId() == 0)
						sendRequest(LeaseApi.getInstance(), 24001, houseInfo);
					else
						sendRequest(LeaseApi.getInstance(), 24008, houseInfo);
				}
			} else
				progressDialog.dismiss();
			break;
		case 24001:
			progressDialog.dismiss();
			// The toast shows the server's description whether or not creation succeeded, but the
			// screen closes only on success.
			if (response.getResultCode() == 0)
				finish();
			showToast(response.getResultDesc());
			break;
		// Response to the delete request sent from onClick; like 24008, it closes the screen only
		// on success.
		case 24007:
			progressDialog.dismiss();
			showToast(response.getResultDesc());
			if (response.getResultCode() == 0)
				finish();		
			
			break;
		case 24008:
			progressDialog.dismiss();
			showToast(response.getResultDesc());
			if (response.getResultCode() == 0)
				finish();		
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
		if (-1 == resultCode)
		{
			switch (requestCode)
			{
			// House chosen in HouseManagerActivity, which the which_house click starts with
			// request code 300.
			case 300:
				Bundle b = data.getExtras();
				HouseInfo house = (HouseInfo) b.get("extra_data1");
				if (house != null)
				{
					houseInfo.setHouseId(house.houseId);
					houseTextView.setText(house.houseName);
					communityNameView.setText(house.communityName);
				}				
				break;
			case 1001:
				// Without external storage, the picked image is ignored and the method returns.
				if (!StorageUtil.isSdcardExist())
				{
					showToastRes(R.string.sdcard_no_exit);
					return;
				}				
				if (data != null)
				{
					String imgPath = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");				
					// The image is used only if the path is non-empty and the file exists, and it
					// goes into the slot chosen by pickIndex.
					if (!StringUtil.isEmpty(imgPath) && new File(imgPath).exists())
					{						
						Bitmap bitmap = BitmapUtil.decodeFile(imgPath);
						showPicture(pickIndex, bitmap, imgPath);
					}
				}				
				break;
			// Handled the same way as request code 1001.
			case 1002:
				if (!StorageUtil.isSdcardExist())
				{
					showToastRes(R.string.sdcard_no_exit);
					return;
				}				
				if (data != null)
				{
					String imgPath = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");				
					if (!StringUtil.isEmpty(imgPath) && new File(imgPath).exists())
					{						
						Bitmap bitmap = BitmapUtil.decodeFile(imgPath);
						showPicture(pickIndex, bitmap, imgPath);
					}
				}				
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.create:
		case R.id.RButton:
			{
				// Counted before validation, so every submit recomputes it.
				pendingUploads = countSelectedImages();
				houseInfo.setUserId(Integer.valueOf(UserSession.getInstance().getUserId()).intValue());
				// The form is copied into houseInfo before the checks, so the values stay there
				// even if a check fails.
				houseInfo.setTitle(titleEdit.getText().toString());
				houseInfo.setDescription(descriptionEdit.getText().toString());
				houseInfo.setContactName(contactNameEdit.getText().toString());
				houseInfo.setContactTel(contactTelEdit.getText().toString());
				houseInfo.setRoomNum(roomNumEdit.getText().toString());
				houseInfo.setHallNum(hallNumEdit.getText().toString());
				houseInfo.setToiletNum(toiletNumEdit.getText().toString());
				houseInfo.setArea(areaEdit.getText().toString());
				houseInfo.setFloor(floorEdit.getText().toString());
				houseInfo.setOrientation(faceEdit.getText().toString());
	
				// The checks run in this order, and each failure shows a toast and breaks out of
				// the switch, so only the first problem is reported; a house id of 0 means no
				// house has been chosen.
				if (houseInfo.getHouseId() == 0)
				{
					showToast("");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getTitle()))
				{
					showToast("");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getContactName()))
				{
					showToast("请输入放租人姓名");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getContactTel()))
				{
					showToast("");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getRoomNum()))
				{
					showToast("请输入该房子的房间数");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getHallNum()))
				{
					showToast("请输入该房子的厅数");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getToiletNum()))
				{
					showToast("请输入该房子的卫生间数");
					break;
				}
	
				if (StringUtil.isEmpty(houseInfo.getArea()))
				{
					showToast("请输入该房子的面积");
					break;
				}
	
				if (StringUtil.isEmpty(priceEdit.getText().toString()))
				{
					showToast("");
					break;
				}
	
				// The price is checked on the edit text and stored in houseInfo only once that
				// text is non-empty.
				houseInfo.setPrice(Integer.valueOf(priceEdit.getText().toString()).intValue());
	
				if (StringUtil.isEmpty(houseInfo.getFloor()))
				{
					showToast("请输入该房子的楼层");
					break;
				}
	
				// the floor is expected as "floor/total floors"
				String[] st = houseInfo.getFloor().split("/");
				// For example, "5/18" splits into two parts and opens the confirmation dialog,
				// while "5" gives one part and a toast.
				if (st != null && st.length >= 2)
					showConfirmDialog("", new ConfirmClickListener(this));
				else
				{
					showToast("");
					break;
				}
			}
			
			break;
		case R.id.LButton:
			finish();
			break;
		case R.id.which_house:
			{
				// The result comes back to onActivityResult under request code 300.
				Intent i = new Intent(this, HouseManagerActivity.class);
				i.putExtra("extra_data1", 300);
				startActivityForResult(i, 300);
			}			
			break;
		case R.id.neigh_exchange_create_img1:
			// Each picture view records its slot before the popup opens, so the returned image
			// lands in that slot.
			pickIndex = 0;
			// The popup is anchored to the bottom centre of the house_rent view.
			picPopup.showAtLocation((View) findViewById(R.id.house_rent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.neigh_exchange_create_img2:
			pickIndex = 1;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.neigh_exchange_create_img3:
			pickIndex = 2;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.delete:
			{				
				// The delete listener is registered only in edit mode, so this runs only for a
				// listing that came with the intent.
				progressDialog = CustomProgressDialog.createDialog(this, false, getResources().getString(R.string.creating));
				progressDialog.show();
				sendRequest(LeaseApi.getInstance(), 24007, Integer.valueOf(houseInfo.getRentId()));			
			}
			
			break;
		// Removing a picture clears the slot's url and local path and the house's image field, so
		// the picture is neither uploaded nor saved; later slots stay visible.
		case R.id.close1:
			((PicSlot) picItems.get(0)).url = null;
			((PicSlot) picItems.get(0)).localPath = null;
			picView1.setImageResource(R.drawable.addpicture_btn);
			closeButton1.setVisibility(View.GONE);
			houseInfo.setImage1(null);
			break;
		case R.id.close2:
			((PicSlot) picItems.get(1)).url = null;
			((PicSlot) picItems.get(1)).localPath = null;
			picView2.setImageResource(R.drawable.addpicture_btn);
			closeButton2.setVisibility(View.GONE);
			houseInfo.setImage2(null);
			break;
		case R.id.close3:
			((PicSlot) picItems.get(2)).url = null;
			((PicSlot) picItems.get(2)).localPath = null;
			picView3.setImageResource(R.drawable.addpicture_btn);
			closeButton3.setVisibility(View.GONE);
			houseInfo.setImage3(null);
			break;
		case R.id.neigh_exchange_create_img4:
			pickIndex = 3;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close4:
			((PicSlot) picItems.get(3)).url = null;
			((PicSlot) picItems.get(3)).localPath = null;
			picView4.setImageResource(R.drawable.addpicture_btn);
			closeButton4.setVisibility(View.GONE);
			houseInfo.setImage4(null);
			break;
		case R.id.neigh_exchange_create_img5:
			pickIndex = 4;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close5:
			((PicSlot) picItems.get(4)).url = null;
			((PicSlot) picItems.get(4)).localPath = null;
			picView5.setImageResource(R.drawable.addpicture_btn);
			closeButton5.setVisibility(View.GONE);
			houseInfo.setImage5(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rentout);

		// Without extras a new HouseDetail is used; otherwise the listing comes from the "info"
		// extra.
		if (this.getIntent().getExtras() == null)
			houseInfo = new HouseDetail();
		else
			houseInfo = (HouseDetail) this.getIntent().getExtras().get("info");

		// The slots must exist before fillForm runs, because it writes urls into them.
		picItems = new ArrayList<>();
		picItems.add(new PicSlot(this, 0));
		picItems.add(new PicSlot(this, 1));
		picItems.add(new PicSlot(this, 2));
		picItems.add(new PicSlot(this, 3));
		picItems.add(new PicSlot(this, 4));

		// picClickListener is set by its field initializer, which runs before onCreate, so it is
		// ready here.
		picPopup = new SelectPicPopupWindow(this, picClickListener);

		// The loader is created before fillForm, which uses it to show stored pictures.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120, 1, ImageType.OTHERS_IMG, true));

		picView1 = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img1);
		picView2 = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img2);
		picView3 = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img3);
		picView4 = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img4);
		picView5 = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img5);

		closeButton1 = (ImageView) findViewById(R.id.close1);
		closeButton2 = (ImageView) findViewById(R.id.close2);
		closeButton3 = (ImageView) findViewById(R.id.close3);
		closeButton4 = (ImageView) findViewById(R.id.close4);
		closeButton5 = (ImageView) findViewById(R.id.close5);

		houseTextView = (TextView) findViewById(R.id.which_house);
		communityNameView = (TextView) findViewById(R.id.community_name);

		roomNumEdit = (EditText) findViewById(R.id.room_num);
		hallNumEdit = (EditText) findViewById(R.id.hall_num);
		toiletNumEdit = (EditText) findViewById(R.id.toilet_num);
		areaEdit = (EditText) findViewById(R.id.house_area);
		floorEdit = (EditText) findViewById(R.id.house_floor);
		faceEdit = (EditText) findViewById(R.id.house_face);
		priceEdit = (EditText) findViewById(R.id.house_price);
		titleEdit = (EditText) findViewById(R.id.house_title);
		descriptionEdit = (EditText) findViewById(R.id.house_description);
		contactNameEdit = (EditText) findViewById(R.id.house_contact_name);
		contactTelEdit = (EditText) findViewById(R.id.house_contact_tel);

		createButton = (Button) findViewById(R.id.create);
		deleteButton = (Button) findViewById(R.id.delete);

		Button backButton = (Button) findViewById(R.id.LButton);

		closeButton1.setOnClickListener(this);
		closeButton2.setOnClickListener(this);
		closeButton3.setOnClickListener(this);
		closeButton4.setOnClickListener(this);
		closeButton5.setOnClickListener(this);

		picView1.setOnClickListener(this);
		picView2.setOnClickListener(this);
		picView3.setOnClickListener(this);
		picView4.setOnClickListener(this);
		picView5.setOnClickListener(this);

		houseTextView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// a rent id of 0 means a new listing, otherwise an existing one is edited
		if (houseInfo.getRentId() == 0)
		{
			// A new listing is prefilled with the name and phone from UserSession as the contact
			// details.
			backButton.setText("");
			contactNameEdit.setText(UserSession.getInstance().getUserName());
			contactTelEdit.setText(UserSession.getInstance().getPhone());
		} else
		{
			// Edit mode shows the title bar's right button as OK, which submits like the create
			// button, and swaps the create button for delete.
			backButton.setText("");
			Button okButton = (Button) findViewById(R.id.RButton);
			okButton.setText(R.string.ok);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(this);

			fillForm();

			deleteButton.setOnClickListener(this);

			createButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		ScreenInfo.init(this);
	}
}
