/*
 * Shows and edits the user's profile: avatar, nickname and gender in a three-row list. onCreate
 * starts loading the profile from the API and registers for EventBus UserEvents, which replace
 * userModel, persist it and refresh the list. An avatar change runs as a chain: a gallery pick
 * (request 2) or a camera shot (110) goes to FaceClippingActivity (5), the returned path is
 * uploaded, and the uploaded URL is then written to the profile. A gender change goes straight to
 * the profile endpoint.
 */
package com.netease.dada.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.common.UI.customView.FaceClippingActivity;
import com.netease.dada.event.UserEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.ImageUtils;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonProfileActivity extends BaseActivity {
	
	/**
	 * Must not exceed itemTitles.length, since getView indexes itemTitles by position.
	 */
	private int itemCount = 3;
	String[] itemTitles = new String[]{"上传头像","昵称","性别"};
	
	ListView listView;
	ProfileAdapter adapter;
	
	UserModel userModel;
	/**
	 * Read by the camera case in onActivityResult as the captured photo's file, so it must hold
	 * that path before the result arrives.
	 */
	String imagePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_profile);

        initListView();
        loadProfile();
        // Registration here pairs with the unregister in onDestroy; without that pair, the default
        // bus would keep a reference to this subscriber after the activity is gone.
        EventBus.getDefault().register(this);
	}

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new ProfileItemClickListener(this));
    }

    final void showSexDialog() {
        DialogTool.showCustomDialog(mContext, R.layout.select_img_dialog, 0, 0,
                new SexDialogInitListener(this));
    }

	/**
	 * 更新性别
	 */
	void updateGender(int gender){
		// Only the sex key is sent; UpdateSexCallback receives the requested gender along with the
		// reply.
		Map<String, Object> map = new HashMap<>();
        map.put("sex", gender);
        ApiClient.getInstance().getService().modifyMyProfile(map)
                .enqueue(new UpdateSexCallback(this, gender));
	}

	
	final void showPhotoDialog() {
        DialogTool.showCustomDialog(mContext, R.layout.select_img_dialog, 0, 0,
                new AvatarDialogInitListener(this));
    }
	
	/**
	 * Request code 2 routes the picked image to the gallery case of onActivityResult.
	 */
	final void openGallery(){
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		//设置图片缩放的格式
		intent.putExtra("outputFormat", "JPEG");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT); 
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);
	}

    /**
     * 进入页面时load个人资料数据
     */
    private void loadProfile(){
        ApiClient.getInstance().getService().getMyProfile()
                .enqueue(new PersonProfileLoadCallback(this));
    }

    /**
     * Parses jsonStr into a new userModel and stores the same raw string under spUserinfo, so
     * memory and preferences hold identical data.
     */
    void saveUserInfo(String jsonStr) {
        Gson gson = AppContext.getGson();
        userModel = gson.fromJson(jsonStr, UserModel.class);
        SpUtil.putString(mContext, "spUserinfo", jsonStr);
    }
	
	/**
	 * Maps sex codes to display text: 1 gives 男, 2 gives 女, and anything else, including 0, gives
	 * an empty string.
	 */
	private String genderLabel(int gender){
		String label = "";
		if(gender == 1){
			label = "男";
		}else if(gender == 2){
			label = "女";
		}
		return label;
	}
	
	class ProfileAdapter extends BaseAdapter{

		Context context;
		LayoutInflater inflater;
		
		public ProfileAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_person_layout, null);
				ProfileItemHolder holder = new ProfileItemHolder();
				holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_head);
				holder.arrowView = (TextView)convertView.findViewById(R.id.tv_arrow);
				holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
				holder.titleView = (TextView)convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			
			ProfileItemHolder holder = (ProfileItemHolder)convertView.getTag();
			holder.titleView.setText(itemTitles[position]);
			holder.arrowView.setText(">");
			// A recycled row may come from another position, so each view starts visible again.
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.VISIBLE);
			
			// Row 0 shows only the avatar, loaded as a circle with
			// R.mipmap.icon_person_head_default passed to the loader; rows 1 and 2 hide the avatar
			// and show text.
			if(position == 0){
				holder.contentView.setVisibility(View.GONE);
				GlideImageLoader.loadCircleImage(context, userModel.avatarURL, R.mipmap.icon_person_head_default, holder.avatarView);
			}else if(position == 1){
				holder.avatarView.setVisibility(View.GONE);
				holder.contentView.setText(userModel.nickname);


			}else{
				holder.avatarView.setVisibility(View.GONE);
				//userModel.sex 有性别显示性别 并且禁掉箭头
				if(userModel.sex != 0){
					holder.arrowView.setVisibility(View.GONE);
				}else{
					holder.arrowView.setVisibility(View.VISIBLE);
				}
				// With sex 0 the label is empty and the arrow stays visible; with sex 2 the row
				// shows 女 and no arrow.
				holder.contentView.setText(genderLabel(userModel.sex));
			}
			
			return convertView;
		}
		
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2://相册
			 // The picked content Uri is forwarded as the path extra, and the clipper's result
			 // comes back under request code 5.
			 if(data!=null){
	        	  Uri originalUri;
				try {
					originalUri = data.getData();
		        	  //跳转到编辑头像界面，编辑完成之后会返回头像的路径
		        	  Intent intent = new Intent(this, FaceClippingActivity.class);
		        	  intent.putExtra("path", originalUri);
		        	  startActivityForResult(intent, 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	 }
			break;
		case 5://剪切回来 回到该activity
			 if(data!=null){
	        	  // The clipped image path comes back in the i8 extra and is uploaded as is.
	        	  String path = data.getStringExtra("i8");
	        	  LogUtils.d("PersonProfileActivity", "图片路径:" + path);

	        	  //上传图片
	        	  uploadAvatarFile(path);
        	 }
			break;
			
		case 110://拍照
			// Unlike the other cases, this one checks resultCode rather than data, and it builds
			// the Uri from the file at imagePath after ImageUtils.needRotate has processed it.
			if (resultCode == RESULT_OK) {
				try {
					//照片旋转处理
					ImageUtils.needRotate(imagePath);

					Uri originalUri = Uri.fromFile(new File(imagePath));
					//跳转到编辑头像界面，编辑完成之后会返回头像的路径
					Intent intent = new Intent(this, FaceClippingActivity.class);
					intent.putExtra("path", originalUri);
					startActivityForResult(intent, 5);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	/**
     * 文件上传
     * */
	private void uploadAvatarFile(String path) {
		
		// For /x/y/a.jpg, lastPos is 4 and fileName is a.jpg; a path with no slash gives -1, so
		// the whole path becomes the name.
		final int lastPos = path.lastIndexOf("/");
        LogUtils.d("PersonProfileActivity", "lastPos" + lastPos);

		final String fileName = path.substring(lastPos + 1);
        LogUtils.d("PersonProfileActivity", "fileName --" + fileName);

		File file  = new File(path);
		// The file is sent as a multipart/form-data body; ProfileUploadCallback passes the
		// returned url on to updateAvatarUrl.
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        //upload图片
        ApiClient.getInstance().getService().uploadImage(fileName, requestFile)
                .enqueue(new ProfileUploadCallback(this));

	}

	/**
	 * A null or empty URL sends nothing; otherwise only the avatar key is sent, and
	 * UpdateAvatarCallback gets the new URL.
	 */
	final void updateAvatarUrl(final String avatarUrl) {
		if (!TextUtils.isEmpty(avatarUrl)) {
            Map<String, Object> map = new HashMap<>();
            map.put("avatar", avatarUrl);
            ApiClient.getInstance().getService().modifyMyProfile(map)
                    .enqueue(new UpdateAvatarCallback(this, avatarUrl));
        }
	}

	class ProfileItemHolder{
		ImageView avatarView;
		TextView titleView;
		TextView contentView;
		TextView arrowView;
	}

    /*监听EventBus*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event){
		// Events without a userModel are ignored. The model is serialized and reparsed through
		// saveUserInfo, so userModel ends up a fresh copy that matches the stored preferences
		// entry.
		if (event.userModel != null) {
			userModel = event.userModel;
			String content = AppContext.getGson().toJson(event.userModel, UserModel.class);
			saveUserInfo(content);
			adapter.notifyDataSetChanged();
		}
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
	}


}
