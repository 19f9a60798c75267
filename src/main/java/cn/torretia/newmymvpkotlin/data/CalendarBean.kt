package cn.torretia.newmymvpkotlin.data

/**
 * 日历中的一格: day 为空是月初的空白格; dataList 是这天的专注记录, date 为 yyyy-MM-dd。
 * 其余字段由 StatisticsAdapter 在显示时算出。
 */
class CalendarBean(val day: String, val dataList: List<UserInfoFocusOn>, val date: String) {
    var isTheSameDay = false
    /**当天专注总秒数*/
    var dayAllTime = 0
    /**最长一次的秒数*/
    var longTime = 0
    /**最早开始*/
    var startEarliest = 0L
    /**最晚结束*/
    var endEarliest = 0L
    /**0 无专注, 1 不足两小时, 2 两小时及以上*/
    var timeInterval = 0
}
