/*
 * A callback that receives one LocationData result, whether it succeeded or failed, through
 * postData.
 */
package cn.torretia.newmymvpkotlin.data

interface LocationInterface {
    fun postData(data: LocationData)
}
