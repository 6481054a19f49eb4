/*
 * Shows a spec chooser in a focusable, full-width PopupWindow. setData builds one RadioButton for
 * each spec with id = index + 1, so a checked id maps back to product.specs by subtracting one,
 * and an id of 0 or less means nothing is checked; checking a button shows that spec's price. The
 * minus and plus buttons change count, which setData does not reset, so it carries over between
 * shows. Confirm reports a copy of the checked spec with that count, and every dismissal,
 * confirm's included, ends in onPopupDismiss.
 */
package cn.raltero.uhome.common.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;
import cn.raltero.uhome.module.groupbuy.model.GroupBuySpec;

/**
 * 选规格: the product's specs to choose one of, its price and the number wanted (at least 1); the
 * confirm button hands the chosen spec with that number to the listener, to the cart in mode 1 or
 * to buy now in mode 2, and closes the popup.
 */
public class CartSpecPopup extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PopupWindow.OnDismissListener {
	private final OnSpecSelectListener listener;
	private final RadioGroup specGroup;
	private final TextView priceView;
	private final TextView countView;
	private GroupBuyProduct product;
	/**
	 * Any value other than 2 means add to cart; the default is 1.
	 */
	private int mode = 1;
	/**
	 * The minus button stops at 1, so the count never drops below it.
	 */
	private int count = 1;

	public CartSpecPopup(Activity activity, OnSpecSelectListener listener) {
		super(LayoutInflater.from(activity).inflate(R.layout.cart_spec_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		View view = getContentView();
		specGroup = (RadioGroup) view.findViewById(R.id.spec_group);
		priceView = (TextView) view.findViewById(R.id.spec_price);
		countView = (TextView) view.findViewById(R.id.spec_count);
		specGroup.setOnCheckedChangeListener(this);
		view.findViewById(R.id.spec_minus).setOnClickListener(this);
		view.findViewById(R.id.spec_plus).setOnClickListener(this);
		view.findViewById(R.id.spec_confirm).setOnClickListener(this);
		// A background drawable is what lets outside touches and the back key dismiss a
		// PopupWindow on older Android releases.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	/** The product's specs, the one with the id checked (the first where none has it). */
	public void setData(GroupBuyProduct product, int specId) {
		this.product = product;
		// Clearing the check before removing the buttons fires onCheckedChanged with -1, which it
		// ignores.
		specGroup.clearCheck();
		specGroup.removeAllViews();
		int checked = 0;
		for (int i = 0; i < product.specs.size(); i++) {
			RadioButton button = new RadioButton(specGroup.getContext());
			// Ids start at 1 so that no button gets the id RadioGroup uses for nothing checked;
			// the third spec gets id 3.
			button.setId(i + 1);
			button.setText(product.specs.get(i).name);
			specGroup.addView(button);
			// If several specs share specId the last of them wins; if none does, checked stays 0
			// and the first spec is checked.
			if (product.specs.get(i).id == specId) {
				checked = i;
			}
		}
		if (product.specs.size() > 0) {
			// Checking fires onCheckedChanged, which shows that spec's price.
			specGroup.check(checked + 1);
		}
		showCount();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId > 0) {
			// Example: the second spec is checked as id 2 and read from index 1; its price is
			// shown followed by 元.
			priceView.setText(product.specs.get(checkedId - 1).price + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spec_minus:
			if (count > 1) {
				count--;
			}
			showCount();
			break;
		case R.id.spec_plus:
			count++;
			showCount();
			break;
		case R.id.spec_confirm:
			int checked = specGroup.getCheckedRadioButtonId();
			// With nothing checked, nothing is reported, but the popup still closes.
			if (checked > 0) {
				GroupBuySpec chosen = product.specs.get(checked - 1);
				// A new object, so setting count leaves the product's own spec untouched.
				GroupBuySpec spec = new GroupBuySpec();
				spec.id = chosen.id;
				spec.name = chosen.name;
				spec.price = chosen.price;
				spec.originalPrice = chosen.originalPrice;
				spec.count = count;
				if (mode == 2) {
					listener.onBuyNow(spec);
				} else {
					listener.onAddToCart(spec);
				}
			}
			dismiss();
			break;
		}
	}

	private void showCount() {
		countView.setText(Integer.toString(count));
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, so after a confirm the listener hears onPopupDismiss after
		// onAddToCart or onBuyNow.
		listener.onPopupDismiss();
	}
}
