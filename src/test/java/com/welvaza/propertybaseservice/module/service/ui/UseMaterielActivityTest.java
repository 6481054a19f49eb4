/*
 * Opens UseMaterielActivity straight from an Intent that carries a list of MaterialItem as
 * extra_data1, or no extra at all. It checks each row's catalog, name, count, price and charge
 * texts. It also checks that the total block shows the charged items' sum, and that the block is
 * gone when no list is passed.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.MaterialItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UseMaterielActivityTest {

	/**
	 * Every item gets the catalog 水电 and the unit 个. The price is in hundredths, so 1250 shows as
	 * 12.5.
	 */
	private static MaterialItem item(int type, String name, long price, float count, String verificationType) {
		MaterialItem item = new MaterialItem();
		item.type = type;
		item.goodsName = name;
		item.catalogName = "水电";
		item.price = price;
		item.useCount = count;
		item.unit = "个";
		item.verificationType = verificationType;
		return item;
	}

	private static UseMaterielActivity open(ArrayList<MaterialItem> items) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseMaterielActivity.class);
		// Leaving the extra out for null is what lets noMaterialsShowNoTotal test a screen with no
		// list.
		if (items != null) {
			intent.putExtra("extra_data1", items);
		}
		return Robolectric.buildActivity(UseMaterielActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheMaterialsUsedAndTotalsThoseThatAreCharged() {
		ArrayList<MaterialItem> items = new ArrayList<>();
		items.add(item(1, "水龙头", 1250, 2, "0"));
		// This second item (type 2, verificationType "1") is the row shown as free. The total
		// asserted below is 12.5, the first item's price alone: the free item's 30 is left out,
		// and the count of 2 does not multiply the price.
		items.add(item(2, "阀门", 3000, 1, "1"));
		UseMaterielActivity screen = open(items);

		ListView list = screen.findViewById(AppResources.id.service_lv);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("水电", ((TextView) row.findViewById(AppResources.id.catalog_name)).getText().toString());
		assertEquals("水龙头", ((TextView) row.findViewById(AppResources.id.name)).getText().toString());
		assertEquals("数量：2个", ((TextView) row.findViewById(AppResources.id.use_count)).getText().toString());
		assertEquals("12.5", ((TextView) row.findViewById(AppResources.id.price)).getText().toString());
		View free = list.getAdapter().getView(1, null, list);
		assertEquals("是否收费：否", ((TextView) free.findViewById(AppResources.id.charge)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(AppResources.id.service_pay_layout).getVisibility());
		assertEquals("合计：¥12.5", ((TextView) screen.findViewById(AppResources.id.total_price_tv)).getText().toString());
	}

	@Test
	public void noMaterialsShowNoTotal() {
		// With no list the pay layout is hidden, rather than showing a total of zero.
		UseMaterielActivity screen = open(null);
		assertEquals(View.GONE, screen.findViewById(AppResources.id.service_pay_layout).getVisibility());
	}
}
