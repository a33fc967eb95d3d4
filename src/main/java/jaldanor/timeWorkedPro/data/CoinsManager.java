/*
 * Wraps the coin balance stored in AppSettings behind one shared instance. Because isUnlimited
 * returns true, spending never deducts and the balance reads as 10.
 */
package jaldanor.timeWorkedPro.data;

import android.util.Log;

public class CoinsManager {
    private static CoinsManager instance = null;

    private CoinsManager() {
    }

    public static CoinsManager getInstance() {
        if (CoinsManager.instance == null) {
            CoinsManager.instance = new CoinsManager();
        }
        return CoinsManager.instance;
    }

    public boolean spendCoins2(int iSpend){
        boolean result = true;
        Log.d("CoinsManager", String.format("spendCoins() [iSpend=%d]", iSpend));

        // When limited, spending succeeds only if the stored balance covers iSpend, and the
        // reduced balance is saved through AppSettings.
        if (!isUnlimited()) {
            int iCoins = getCoinsBalance();

            if (iCoins >= iSpend) {
                AppSettings.getInstance().setCoins(iCoins - iSpend);
            } else {
                result = false;
            }
        }

        return result;
    }

    public int getCoinsBalance(){
        return isUnlimited() ? 10 : AppSettings.getInstance().getCoins();
    }

    public boolean isUnlimited(){
        return true;
    }
}
