/*
 * Parses a deprecated reply whose data object holds four boolean finance flags. The wrapper starts
 * with an empty FinanceStatus, so each flag reads false until the server sets it.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

@Deprecated
public class FinanceStatusResponse extends LegacyResponse {
    @SerializedName("data")
    private FinanceStatus mFinanceStatus = new FinanceStatus();

    public FinanceStatus getFinanceStatus() {
        return mFinanceStatus;
    }

    public void setFinanceStatus(FinanceStatus financeStatus) {
        mFinanceStatus = financeStatus;
    }

    /**
     * The getters and setters name their flags differently from the JSON keys: isRealNameSet reads
     * real_name and hasPayPassword reads pay_password. The fields can be renamed freely, but the
     * SerializedName keys must stay.
     */
    public class FinanceStatus {
        /**
         * A missing artificial key leaves this false, the same as an explicit false.
         */
        @SerializedName("artificial")
        private boolean mIsArfificial;

        @SerializedName("bind_bank_card")
        private boolean mIsBindBankCard;

        @SerializedName("pay_password")
        private boolean mIsHasPayPassword;

        @SerializedName("real_name")
        private boolean mIsRealNameSeted;

        public boolean isArtificial() {
            return mIsArfificial;
        }

        public boolean isBindBankCard() {
            return mIsBindBankCard;
        }

        public boolean hasPayPassword() {
            return mIsHasPayPassword;
        }

        public boolean isRealNameSet() {
            return mIsRealNameSeted;
        }

        public void setArtificial(boolean artificial) {
            mIsArfificial = artificial;
        }

        public void setBindBankCard(boolean bindBankCard) {
            mIsBindBankCard = bindBankCard;
        }

        public void setHasPayPassword(boolean hasPayPassword) {
            mIsHasPayPassword = hasPayPassword;
        }

        public void setRealNameSet(boolean realNameSet) {
            mIsRealNameSeted = realNameSet;
        }
    }
}
