/*
 * Checks the booking screen for a house to rent: a filled form is sent and the screen closes after
 * a success toast, while an empty name or phone is refused on the screen and an unknown house is
 * refused by the server. open gives the screen a HouseDetail carrying only an id, and fill types
 * both fields and taps the send button.
 */
package cn.raltero.uhome.module.lease;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.lease.model.HouseDetail;
import cn.raltero.uhome.module.lease.ui.ReserveActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Only the id is set on the HouseDetail; it travels under houseDetaileBean, the key the detail
	 * screen also uses when it starts this one.
	 */
	private static ReserveActivity open(int rentId) {
		HouseDetail house = new HouseDetail();
		house.setId(rentId);
		return Robolectric.buildActivity(ReserveActivity.class, new Intent().putExtra("houseDetaileBean", house)).setup().get();
	}

	/**
	 * Each call overwrites both fields and sends again, so the same screen can be tried with
	 * different input.
	 */
	private static void fill(ReserveActivity reserve, String name, String tel) {
		((EditText) reserve.findViewById(R.id.reservate_contact)).setText(name);
		((EditText) reserve.findViewById(R.id.reservate_tel)).setText(tel);
		reserve.findViewById(R.id.RButton).performClick();
	}

	@Test
	public void aViewingIsBookedAndTheScreenLeaves() throws Exception {
		SignIn.asResident();
		ReserveActivity reserve = open(1001);
		((EditText) reserve.findViewById(R.id.message_edt)).setText("Saturday morning?");
		fill(reserve, "Zhang Min", "13900000002");
		waitFor(() -> {
			// The server's answer is handled on the main looper, so it is idled on every poll
			// until the success toast appears.
			shadowOf(Looper.getMainLooper()).idle();
			return "成功".equals(ShadowToast.getTextOfLatestToast());
		});
		// Advancing two seconds lets the delayed close run; after a success the screen is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(reserve.isFinishing());
	}

	@Test
	public void aMissingNameOrPhoneIsRefusedOnTheScreenAndAnUnknownHouseByTheServer() throws Exception {
		SignIn.asResident();
		ReserveActivity reserve = open(1001);
		// An empty name is refused with a toast before any request is sent; an empty phone is
		// refused the same way.
		fill(reserve, "", "13900000002");
		assertEquals("请输入联系人的姓名！", ShadowToast.getTextOfLatestToast());
		fill(reserve, "Zhang Min", "");
		assertEquals("请输入您的联系电话！", ShadowToast.getTextOfLatestToast());

		// Rent id 4040 is unknown to the server, which answers "房源不存在". Even after the same two
		// seconds the screen stays open.
		ReserveActivity unknown = open(4040);
		fill(unknown, "Zhang Min", "13900000002");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return "房源不存在".equals(ShadowToast.getTextOfLatestToast());
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(unknown.isFinishing());
	}
}
