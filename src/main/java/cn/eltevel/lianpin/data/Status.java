package cn.eltevel.lianpin.data;

/**
 * State of a loading operation.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
