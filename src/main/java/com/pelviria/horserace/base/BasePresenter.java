package com.pelviria.horserace.base;

/**
 * Holds the view while it is attached; getView() gives null once it is detached.
 */
public abstract class BasePresenter<V, M extends BaseModel> {
    protected M mModel;
    private V mView;

    public BasePresenter() {
        mModel = createModel();
    }

    protected abstract M createModel();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
