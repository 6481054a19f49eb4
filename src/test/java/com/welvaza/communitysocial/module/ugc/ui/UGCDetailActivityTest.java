package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Intent;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class UGCDetailActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void aNeighboursPostShowsWithItsComments() throws Exception {
		SignIn.asLiWei();
		UGCDetailActivity post = Robolectric.buildActivity(UGCDetailActivity.class, new Intent("cn.raltero.uhome.action.UGC_DETAIL")
				.putExtra("ugc_type", "2").putExtra("obj_id", "6001").putExtra("obj_type", "2")).setup().get();
		SignIn.waitShown(post, "谁家有梯子借用一下？");
		SignIn.waitShown(post, "我家有，来拿吧");
	}
}
