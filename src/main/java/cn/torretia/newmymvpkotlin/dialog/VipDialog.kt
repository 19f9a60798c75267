package cn.torretia.newmymvpkotlin.dialog

/**
 * 会员提示弹窗: 与 UserDialog 同一个弹窗 (newInstance(图标, 内容).setConfirm(按钮) { }.show(fragmentManager))
 */
typealias VipDialog = UserDialog
