/*
 * Asks for a coin balance as a JSON object and hands the reply to CoinBalanceListener, whose
 * integer reaches the Integer callback.
 */
package unnamed;

import com.teltavo.callback.LASCallback;

class CoinBalanceTask extends ApiTask {

    ApiRequest request;
    LASCallback<Integer> callback;

    CoinBalanceTask(ApiRequest request, LASCallback<Integer> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new CoinBalanceListener(this), callback);
    }

}
