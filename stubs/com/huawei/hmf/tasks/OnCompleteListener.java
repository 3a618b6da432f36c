package com.huawei.hmf.tasks;

/** Stand-in for Huawei's listener of a finished task. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
