/* 新闻详情页：客户端以 javascript:changeFontSize('font_N') 切换正文字号 */
function changeFontSize(cssName) {
	document.body.className = cssName;
}
