/*
 * Shows the question categories in a grid, reloads them from the server (action 10010) on every
 * resume and leaves out the category with typeId 10000. The adapter reads the same types list that
 * the response fills, so a refill plus notifyDataSetChanged updates the grid. The close button
 * ends the screen.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.model.QuizType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答分类
 */
public class QuizTypeActivity extends BaseActivity implements View.OnClickListener{
    private QuizTypeAdapter adapter = null;
	/**
	 * Shared with the adapter and refilled in place.
	 */
	private List<QuizType> types=new ArrayList<QuizType>();
	private ImageLoader imageOptions = new ImageLoader(new DisplayOptions(
			R.drawable.pic_default_160x160, 1,
			ImageType.OTHERS_IMG, false));
	
	private AdapterView.OnItemClickListener itemClickListener=new QuizTypeItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.quiz_type);
		GridView gridView=(GridView)this.findViewById(R.id.quiz_type_girdview);
		ImageView closeTypeBtn=(ImageView)this.findViewById(R.id.close_quiz_type);
		closeTypeBtn.setOnClickListener(this);
			
		// The adapter starts with an empty list; the categories appear only after the 10010
		// response.
		this.adapter = new QuizTypeAdapter(this, this, this.types,this.imageOptions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the grid shows the server's latest categories.
		super.onResume();
		Map<String,String> paramValues=new HashMap<String,String>();
		this.sendRequest(BbsApi.getInstance(), 10010,paramValues);
	}

	@Override
	protected final void onRequestFinished(ApiRequest req, ApiResponse resp) {
		super.onRequestFinished(req, resp);
		switch(req.getActionId()){
		//分类列表
		case 10010:
			Object data = resp.getResultData();
			if(data != null){
				// Cleared first, so repeated resumes do not add the same categories twice.
				this.types.clear();
				@SuppressWarnings("unchecked")
				List<QuizType> list=(List<QuizType>)data;
				//跳过编号为10000的分类
				for(QuizType qt:list){
					if(qt.typeId != 10000){
						this.types.add(qt);
					}
				}
			}
			// Runs even when data is null; the grid then keeps the categories it already had.
			if(this.adapter != null){
				this.adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//关闭
		case R.id.close_quiz_type:
			this.finish();
			break;
		default:
			break;
		}
	}
}
