package vn.com.quadeno.so6wallet;

/**
 * The game's callbacks for a purchase (set through SO6Wallet.initialize). An interface, so that
 * the game's C# side can implement it.
 */
public interface SO6WalletListener {
	void onWalletSuccess();

	void onWalletFailure();

	void onWalletCancelled();

	void onWalletProcessing();
}
