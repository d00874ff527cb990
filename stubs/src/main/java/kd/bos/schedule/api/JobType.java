// Stand-in for the host platform's JobType, written from this project's calls.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
