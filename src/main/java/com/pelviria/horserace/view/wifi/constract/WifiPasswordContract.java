package com.pelviria.horserace.view.wifi.constract;

/**
  * @类名:  Contract
  * @描述:wifi密码页面
  */
public class WifiPasswordContract {


    public interface Model {

    }

    /**
     * Callbacks for the page; the Model and Presenter interfaces declare no methods.
     */
    public interface View {

        /**
         * 展示进度条
         */
        void progress();

        /**
         * 失败返回
         *  @param errorCode
         *   @param errorMessage
         */
        void failed(int errorCode, String errorMessage);


    }

    public interface Presenter {

    }

}
