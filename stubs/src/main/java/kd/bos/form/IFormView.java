// Stand-in for the host platform's IFormView, written from this project's calls.
package kd.bos.form;

public interface IFormView {
    <T> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String msg);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);
}
