package cn.torretia.newmymvpkotlin.data

/**
 * 一次专注记录: 选定的时长(秒), 开始/结束时间戳, 所属日期 yyyy-MM-dd,
 * 是否完成(1 完成, 0 中途结束), 实际专注的秒数
 */
class UserInfoFocusOn {
    var userRecord = 0
    var startTime = 0L
    var endTime = 0L
    var day = ""
    var isCompleteTimer = 0
    var userTimeS = 0
}
