// Stand-in for Huawei HMF tasks: OnFailureListener, told the exception of a failed task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
