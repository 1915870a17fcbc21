/*
 * Checks that AlipayResult turns the resultStatus code of an Alipay reply string into a Chinese
 * message, and yields null for a code, text or null it does not map.
 */
package com.fendaza.baidu.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlipayResultTest {

	@Test
	public void statusCodesBecomeChineseTextAndUnknownIsNull() {
		assertEquals("支付成功", new AlipayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}").getResult());
		assertEquals("支付结果确认中", new AlipayResult("resultStatus={8000};memo={处理中};result={}").getResult());
		assertEquals("支付失败", new AlipayResult("resultStatus={4000};memo={系统繁忙};result={}").getResult());
		assertEquals("支付已取消", new AlipayResult("resultStatus={6001};memo={用户取消};result={}").getResult());
		assertEquals("网络连接出错", new AlipayResult("resultStatus={6002};memo={};result={}").getResult());
		// Only codes 9000, 8000, 4000, 6001 and 6002 have messages here; 1234 is outside them, and
		// input without the resultStatus={...} form, or null, gives no message either.
		assertNull(new AlipayResult("resultStatus={1234};memo={};result={}").getResult());
		assertNull(new AlipayResult("garbage").getResult());
		assertNull(new AlipayResult(null).getResult());
	}
}
