// Stand-in for Huawei HMF tasks: Task, the answer of an asynchronous call. Here it is already
// complete when it is handed out, so a success listener is told at once.
package com.huawei.hmf.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
