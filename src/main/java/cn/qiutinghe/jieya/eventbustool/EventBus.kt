/*
 * Keeps three pieces of shared state: the registered receivers, the waiting events, and the class
 * name of the screen in front. A receiver has to be registered before postData is called, because
 * an event for a class with no registered instance is dropped. A delivered event goes to every
 * registered instance whose class name matches.
 */
package cn.qiutinghe.jieya.eventbustool

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 按类名投递消息: postData 交给已注册、类名相同的对象。
 * 界面在 onResume 时把自己的类名登记为前台(setReceptionDesk)。
 * isNow 为 true 或接收方就在前台时立即交付；否则消息先留着，等接收方回到前台时再交付。
 */
object EventBus {

    private class Event(
        val data: Any,
        val postName: String,
        val sendName: String,
        val eventNumber: Int
    )

    private val registerList = CopyOnWriteArrayList<EventBusInterface>()
    private val waitList = CopyOnWriteArrayList<Event>()
    private var receptionDesk = ""

    fun registerClass(eventBusInterface: EventBusInterface) {
        registerList.addIfAbsent(eventBusInterface)
    }

    fun unregisterClass(eventBusInterface: EventBusInterface) {
        registerList.remove(eventBusInterface)
        // 这个类已没有接收者时, 它等待中的消息也作废
        val className = eventBusInterface.javaClass.name
        if (registerList.none { it.javaClass.name == className }) {
            waitList.removeAll { it.postName == className }
        }
    }

    /**
     * 登记前台界面，并交付等待它的消息
     */
    fun setReceptionDesk(className: String) {
        receptionDesk = className
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing the event inside the loop
        // neither throws nor skips entries. Each waiting event for this class is delivered once,
        // oldest first.
        for (event in waitList) {
            if (event.postName == className) {
                waitList.remove(event)
                deliver(event)
            }
        }
    }

    fun postData(data: Any, className: String, isNow: Boolean = false, eventNumber: Int = 0) {
        // sendName records the class that is in front when the event is posted, not the class of
        // the sender.
        val event = Event(data, className, receptionDesk, eventNumber)
        if (isNow || className == receptionDesk) {
            deliver(event)
        } else if (registerList.any { it.javaClass.name == className }) {
            waitList.add(event)
        }
    }

    private fun deliver(event: Event) {
        for (receiver in registerList) {
            if (receiver.javaClass.name == event.postName) {
                receiver.eventData(event.data, event.postName, event.sendName, event.eventNumber)
            }
        }
    }
}
