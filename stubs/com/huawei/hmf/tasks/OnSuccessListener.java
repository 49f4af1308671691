// Stand-in for Huawei HMF tasks: OnSuccessListener, told the result of a successful task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
