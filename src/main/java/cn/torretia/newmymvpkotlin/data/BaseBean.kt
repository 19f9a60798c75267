package cn.torretia.newmymvpkotlin.data

/**
 * 后台统一返回格式：code 10000 为成功
 */
class BaseBean<D>(val code: Int, val msg: String, val data: D?)
