package vn.com.quadeno.so6wallet;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.utils.FileUtils;
import com.gs5.auvng.StandInGameCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Wallet callbacks: SO6Wallet.initialize hands the game's listener every later outcome of the wallet. */
public class WalletCallbacksTest extends StandInGameCase {

	@Test
	public void theLastListenerGivenHearsTheWallet() {
		List<String> game2 = new ArrayList<String>();
		SO6Wallet.initialize(recorder(game2), true);
		// without the payment app id the order can't be built: the payment is cancelled
		FileUtils.set(game, null, "paymentappid");
		SO6Wallet.pay(game, 100, "MuaVatPham", "w1", "gem100", "100 gems", "", "inapp", "", "u1", "auvng", "s1",
				"app-1", "", "key", 1L);
		assertEquals(asList("cancelled"), game2);
		assertTrue(heard.isEmpty());
	}
}
