/*
 * Checks the two business-circle list adapters by asking them for rows directly, outside any
 * screen. seller builds a SellerInfo with the fields the rows read. row renders one position into
 * a throwaway ListView and returns its name and address texts. SellerListAdapter is shown in two
 * modes: a plain list, and a search list given a keyword, where the row layout depends on
 * itemType.
 */
package com.welvaza.communitybaseservice.module.businesscircle.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.communitybaseservice.R;
import com.welvaza.communitybaseservice.module.businesscircle.model.BusinessInfo;
import com.welvaza.communitybaseservice.module.businesscircle.model.SellerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessListAdaptersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static SellerInfo seller(int id, String name, int itemType, String price, String address) {
		SellerInfo seller = new SellerInfo();
		seller.id = id;
		seller.name = name;
		seller.itemType = itemType;
		seller.price = price;
		// The image path is derived from the id, so id 3 gives /shop/3.jpg; storeInfo must be set,
		// since the address comes from it.
		seller.imageUrl = "/shop/" + id + ".jpg";
		seller.storeInfo = new SellerInfo.StoreInfo();
		seller.storeInfo.address = address;
		return seller;
	}

	/** The row a list shows at the position: its name and address texts. */
	private String[] row(ListAdapter adapter, int position) {
		// A real parent lets the adapter inflate its row with layout params, as a list would.
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		View row = adapter.getView(position, null, list);
		return new String[] { ((TextView) row.findViewById(R.id.business_name)).getText().toString(),
				((TextView) row.findViewById(R.id.business_address)).getText().toString() };
	}

	@Test
	public void theListsShowEachBusinessAndSellerWithItsAddress() {
		BusinessInfo business = new BusinessInfo();
		business.id = 7;
		business.name = "Green Grocer";
		business.address = "North Gate 3";
		BusinessListAdapter businesses = new BusinessListAdapter(context, new ArrayList<>(Arrays.asList(business)));
		assertEquals(1, businesses.getCount());
		// The item id is the business id 7, not the position 0.
		assertEquals(7, businesses.getItemId(0));
		assertEquals(Arrays.asList("Green Grocer", "North Gate 3"), Arrays.asList(row(businesses, 0)));

		List<SellerInfo> sellers = new ArrayList<>(Arrays.asList(seller(3, "Noodle House", 1, "0", "Block B")));
		SellerListAdapter sellerList = new SellerListAdapter(context, sellers);
		assertEquals(Arrays.asList("Noodle House", "Block B"), Arrays.asList(row(sellerList, 0)));
		// Seller rows likewise report the seller id, 3, as their item id.
		assertEquals(3, sellerList.getItemId(0));
	}

	@Test
	public void aSearchShowsAnItemWithItsPriceAndASellerUnderTheKeyword() {
		List<SellerInfo> found = Arrays.asList(seller(1, "Beef noodles", 0, "12", "Block B"),
				seller(2, "Noodle House", 1, "0", "Block B"));
		// The third argument, a keyword, switches the adapter to search rows.
		SellerListAdapter results = new SellerListAdapter(context, found, "noodle");
		// An item row (itemType 0) shows its price with 元 appended in the address field, so "12"
		// becomes "12元".
		assertEquals(Arrays.asList("Beef noodles", "12元"), Arrays.asList(row(results, 0)));
		// A seller row (itemType 1) in a search shows the keyword as typed in the name field and
		// the seller's name in the address field.
		assertEquals(Arrays.asList("noodle", "Noodle House"), Arrays.asList(row(results, 1)));
		TextView price = (TextView) results.getView(0, null, new ListView(context)).findViewById(R.id.business_address);
		// The price text of an item row is drawn in the theme color.
		assertEquals(context.getResources().getColor(R.color.color_theme), price.getCurrentTextColor());
	}
}
