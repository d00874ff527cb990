// Stand-in for the host platform's FormConfig, written from this project's calls.
package kd.bos.form;

public class FormConfig {
}
