package cn.eltevel.lianpin.data

/**
 * The server's reply `{"code": ..., "message": ..., "data": ...}`; code 200 means success. A call
 * that fails before a reply is read is reported with a non-200 code and the failure's message.
 */
class ApiResult<T>(val code: Int, val message: String?, val data: T?)
