package cn.qiutinghe.jieya.eventbustool

/**
 * 接收 EventBus 消息
 *
 * @param data 消息内容
 * @param postName 接收方的类名
 * @param sendName 发送时位于前台的界面类名
 * @param eventNumber 发送方给的编号
 */
interface EventBusInterface {
    fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int)
}
