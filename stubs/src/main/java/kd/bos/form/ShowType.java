// Stand-in for the host platform's ShowType, written from this project's calls.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage
}
