// Stand-in for the platform host's form view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    <T> T getControl(String key);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showMessage(String message);

    void updateView();

    void updateView(String key);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void setVisible(Boolean visible, String... keys);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IFormView getParentViewNoPlugin();

    String getPageId();

    IPageCache getPageCache();

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();
}
