/*
 * Drives three requests for a record page: a latest-items list, a filtered list and a department
 * list. The view supplies type, paging and department values as strings. PresenterImpl turns each
 * call into a string map and sends it with a dedicated callback, the lists through
 * RecordPageManager and departments through HomePageManager. Each callback passes a result that
 * its entity's parse method accepts to its own onReturn method. None of the callbacks touches the
 * view's progress indicator, and each reports failures through onError.
 */
package com.taldario.net.xhchis.contract.record;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.RecordPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface RecordContract {
    interface Presenter {//调用接口
        void RequestNewList();//最新数据

        void RequestInfoList();//全部消息数据
        void onRequestDepart();//科室列表
    }

    interface View extends BaseView {
        String getType();
        String getPageIndex();

        String getPageSize();

        String getDepartID();
        void onReturnNewsList(PolularEntity polularEntity);
        void onReturnInfoList(PolularEntity polularEntity);
        void onReturnDepart(DepartmentEntity departmentEntity);



    }

    final class PresenterImpl implements Presenter {//实现接口
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        /**
         * Callback for RequestNewList. A response that PolularEntity.parse rejects produces no
         * call to the view and no toast; only exceptions reach the view, through onError.
         */
        private GsonCallback mNewListDataCallback = new GsonCallback<PolularEntity>(PolularEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PolularEntity entity) {

                if (PolularEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnNewsList(entity);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);

            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
        /**
         * Handles responses the same way as mNewListDataCallback but delivers to onReturnInfoList,
         * so the view can tell the two list requests apart by which method fires even though both
         * use the same entity type.
         */
        private GsonCallback mInfoListDataCallback = new GsonCallback<PolularEntity>(PolularEntity.class) {
            @Override
            public void onStart() {

                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PolularEntity entity) {

                if (PolularEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnInfoList(entity);
                }
            }

            @Override
            public void onFailure(Exception e) {
               mView.onError(e);

            }

            @Override
            public void onFinish() {

                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    /**
     * Department callback; unlike the two list callbacks, a response that DepartmentEntity.parse
     * rejects shows the server's Msg as a toast.
     */
    private GsonCallback mDepartmentDataCallback = new GsonCallback<DepartmentEntity>(DepartmentEntity.class) {
        @Override
        public void onStart() {
            LogUtils.e("DMBug", "onStart: ");
        }

        @Override
        public void onSuccess(DepartmentEntity entity) {

            if (DepartmentEntity.parse(mView.getContext(), entity)) {
                mView.onReturnDepart(entity);
            } else {
                mView.showToast(entity.Msg);
            }
        }

        @Override
        public void onFailure(Exception e) {

            mView.onError(e);
        }

        @Override
        public void onFinish() {
            LogUtils.e("DMBug", "onFinish: ");
        }
    };

        @Override
        public void RequestNewList() {

            // Both list requests post to the same mwid and funcid. This one fixes type to "3" and
            // leaves deptid empty, while RequestInfoList takes both from the view. Paging values
            // are sent exactly as the view returns them, for example page "2" and pagesize "10".
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Xhmhxwfb");
            root.put("funcid", "Jkzx");
            root.put("type", "3");
            root.put("page", mView.getPageIndex());
            root.put("pagesize", mView.getPageSize());
            root.put("zxid", "");
            root.put("deptid", "");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));

            RecordPageManager.GetRecordListRequest(root, mNewListDataCallback);

        }

        @Override
        public void RequestInfoList() {
            // Filtered list: type and deptid come from the view, so the same funcid serves
            // whatever category and department the view selects. zxid is still sent empty.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Xhmhxwfb");
            root.put("funcid", "Jkzx");
            root.put("type", mView.getType());
            root.put("page", mView.getPageIndex());
            root.put("pagesize", mView.getPageSize());
            root.put("zxid", "");
            root.put("deptid", mView.getDepartID());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));

            RecordPageManager.GetRecordListRequest(root, mInfoListDataCallback);
        }

        @Override
        public void onRequestDepart() {
            // Departments use funcid GetDept with only the user id and no paging, and are fetched
            // through HomePageManager rather than RecordPageManager.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Xhmhxwfb");
            root.put("funcid", "GetDept");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));

            HomePageManager.GetDeparmentsRequest(root, mDepartmentDataCallback);
        }



    }
}
