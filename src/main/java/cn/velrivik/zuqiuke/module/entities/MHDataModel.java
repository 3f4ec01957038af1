package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

/**
 * Wraps one value (usually a list) so it can travel as a single Serializable intent extra.
 * setData takes any value: callers store both T and List&lt;T&gt;.
 */
public class MHDataModel<T> implements Serializable {
    private Object data;

    public void setData(Object data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }
}
