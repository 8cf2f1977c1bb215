/*
 * Turns the feedback submission status into a toast; only status 0 also empties the content box,
 * so after a failure the text can be sent again.
 */
package com.caldelor.xdy;

class FeedbackResultCallback implements BaseActivity.ResultCallback<Integer> {
     final FeedbackActivity activity;

     FeedbackResultCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer result) {
        if (result != null) {
            // Codes other than 0, 304 and -1 show nothing at all; a null status gets the same
            // failure toast as -1.
            switch (result) {
                case 0:
                    activity.contentEdit.setText("");
                    activity.toast("亲,反馈提交成功");
                    break;
                case 304:
                    activity.toast("亲,网络异常");
                    break;
                case -1:
                    activity.toast("亲,反馈提交失败");
                    break;
            }
        } else {
            activity.toast("亲,反馈提交失败");
        }
    }
}
