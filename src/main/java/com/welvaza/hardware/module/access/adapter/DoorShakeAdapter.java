/*
 * Binds doors into a grid where each cell has two stacked icons and a name. The first eight
 * positions show the bottom icon and later positions show the top one, with a fade played when a
 * door crosses that boundary. Each cell is tagged with its DoorInfo for a shared click listener.
 * When an icon reports it has appeared, the adapter starts the shake animation on it.
 */
package com.welvaza.hardware.module.access.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.adapter.ItemAdapter;
import com.welvaza.hardware.R;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.view.DoorItemImg;

import java.util.List;

public class DoorShakeAdapter extends ItemAdapter<DoorInfo> implements
        DoorItemImg.OnAppearedListener {

    /**
     * One animation instance is shared by every cell that starts it.
     */
    private Animation shakeAnimation;
    private AlphaAnimation alphaAnimation;
    private View.OnClickListener clickListener;
    private DoorItemImg topIcon, bottomIcon;

    public DoorShakeAdapter(Context context, List<DoorInfo> list, int layoutId,
            View.OnClickListener listener) {
        super(context, list, layoutId);
        this.context = context;
        this.clickListener = listener;
        shakeAnimation = AnimationUtils.loadAnimation(context, com.welvaza.base.R.anim.door_shake);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, com.welvaza.base.R.anim.doorimg_alpha_anime);
    }

    @Override
    protected void bind(CommonViewHolder holder, int position, DoorInfo data) {
        TextView name = (TextView) holder.getView(R.id.name);
        name.setText(data.name);

        FrameLayout image = (FrameLayout) holder.getView(R.id.image_container);
        topIcon = (DoorItemImg) holder.getView(R.id.icon_top);
        bottomIcon = (DoorItemImg) holder.getView(R.id.icon_bot);
        // Positions 0 to 7 bring the bottom icon to the front, and any later position brings the
        // top icon forward.
        if (0 <= position && position < 8) {
            // animState stores which side the door last faded to, so the fade plays once per
            // crossing, not on every bind. For example, a door at position 3 with state 0 fades
            // the bottom icon and moves to state 1. If it is later bound at position 9, the top
            // icon fades and the state goes back to 0.
            if (0 == data.animState) {
                bottomIcon.startAnimation(alphaAnimation);
                data.animState = 1;
            }
            bottomIcon.bringToFront();
        } else {
            if (1 == data.animState) {
                topIcon.startAnimation(alphaAnimation);
                data.animState = 0;
            }
            topIcon.bringToFront();
        }

        // The shared click listener gets its door back from the clicked view's tag.
        image.setTag(data);
        image.setOnClickListener(clickListener);

        // Both icons report to this adapter, which handles onAppeared below.
        bottomIcon.setonAppearedListener(DoorShakeAdapter.this);
        topIcon.setonAppearedListener(DoorShakeAdapter.this);
    }

    @Override
    public void onAppeared(final DoorItemImg doorItemImg) {
        // Starts the shake on whichever icon reported that it appeared.
        doorItemImg.startAnimation(shakeAnimation);
    }

    @Override
    public void onDisappeared() {
    }

}
