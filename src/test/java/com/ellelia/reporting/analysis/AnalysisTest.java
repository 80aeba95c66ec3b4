/*
 * Checks that analysis results write their data into messages of a test begun from a GrtDOMLogger,
 * and that metric types are found by id. beginTest builds a fresh logger, group and test before
 * each method. Each method then fills a result object, applies it to a message or to the test, and
 * reads the values back from the message's getters and attributes.
 */
package com.ellelia.reporting.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.TestedObject;
import com.ellelia.reporting.grt.GrtDOMLogger;
import com.ellelia.reporting.iterated.IteratedTest;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * Analysis results on messages, and metric types.
 */
public class AnalysisTest {

	/**
	 * Replaced before each method by beginTest, so messages added by one method never show up as
	 * children in another.
	 */
	private IteratedTest _test = null;

	@Before
	public void beginTest() {
		// The cast only holds if the test that the logger's group returns is an IteratedTest.
		// getChildren is needed to walk the test's messages in the order they were added.
		_test = (IteratedTest) new GrtDOMLogger("tool", "1.0", "host", "me").beginGroup("group").beginTest("test");
	}

	@Test
	public void dynamicResultIsAppliedToTheMessage() {
		DynamicAnalysisResultInfo info = new DynamicAnalysisResultInfo(new TestedObject("Calc.java", "Calc.divide"),
				12, "division by zero", "case1", "id1", 1, "Robustness");
		info.setExceptionName("ArithmeticException");
		info.setInput("1,0");
		info.setOutcomes("exception");
		// PR and FR entries are numbered in the order they are added: the int 7 becomes attribute
		// PR0 with the value "7", and "PR-9" becomes PR1.
		info.addPR(new PRProperty(7));
		info.addPR(new PRProperty("PR-9"));
		info.addFR(new FRProperty(3));
		// Each coverage entry becomes an attribute keyed by its category, with the value
		// covered/total, so 8 of 10 lines gives "8/10"; the source file goes under
		// ICoverageConsts.SOURCE.
		info.addCoverageResultInfo(new CoverageResultInfo("Calc.java", ICoverageConsts.COV_LINE, 8, 10));
		info.addCoverageResultInfo(new CoverageResultInfo("Calc.java", ICoverageConsts.COV_DECISION, 1, 4));
		// The message starts with error type 0 and category OTHER_ANALYSIS; applyToMessage
		// replaces both, giving 1 and "Robustness".
		TestMessage message = _test.beginMessage(0, IAnalysisConsts.OTHER_ANALYSIS);
		info.applyToMessage(message);

		assertEquals("Calc.java", message.getName());
		assertEquals(12, message.getLine());
		assertEquals("division by zero", message.getMessage());
		assertEquals(1, message.getErrorType());
		assertEquals("case1", message.getAttribute("testcase_name"));
		assertEquals("id1", message.getAttribute("testcase_id"));
		assertEquals("Calc.divide", message.getAttribute("symbol"));
		// Error type 1 is written as status "failure"; the second method shows that 0 gives
		// "success".
		assertEquals("failure", message.getAttribute("status"));
		assertEquals("ArithmeticException", message.getAttribute("exception_name"));
		assertEquals("1,0", message.getAttribute("input"));
		assertEquals("exception", message.getAttribute("outcomes"));
		assertEquals("Robustness", message.getTestCategory());
		assertEquals("7", message.getAttribute("PR0"));
		assertEquals("PR-9", message.getAttribute("PR1"));
		assertEquals("3", message.getAttribute("FR0"));
		assertEquals("Calc.java", message.getAttribute(ICoverageConsts.SOURCE));
		assertEquals("8/10", message.getAttribute(ICoverageConsts.COV_LINE));
		assertEquals("1/4", message.getAttribute(ICoverageConsts.COV_DECISION));
	}

	@Test
	public void unsetValuesLeaveNoAttributeAndAChosenCategoryStays() {
		// This shorter constructor takes no line and no category, and here the message and symbol
		// are null as well.
		DynamicAnalysisResultInfo info = new DynamicAnalysisResultInfo(new TestedObject("Calc.java", null), null,
				"case1", "id1", 0);
		// The category "Style" is chosen when the message is begun, and it is still there after
		// applyToMessage because the info carries no category.
		TestMessage message = _test.beginMessage(3, "Style");
		info.applyToMessage(message);

		assertEquals("Calc.java", message.getName());
		// When no line is given, no line attribute is written, not even an empty one.
		assertNull(message.getAttribute("line"));
		assertNull(message.getMessage());
		assertNull(message.getAttribute("symbol"));
		assertEquals(0, message.getErrorType());
		assertEquals("success", message.getAttribute("status"));
		assertEquals("Style", message.getTestCategory());
	}

	@Test
	public void problemReportAddsAMessageToTheTest() {
		// applyToTest begins the message itself and puts the PR number under PR_KEY, with category
		// OTHER_ANALYSIS.
		new PRInfo(new TestedObject("Calc.java", "Calc.divide"), "PR-1").applyToTest(_test);

		Iterator messages = _test.getChildren();
		TestMessage message = (TestMessage) messages.next();
		assertEquals("PR-1", message.getAttribute(IAnalysisConsts.PR_KEY));
		assertEquals("Calc.java", message.getName());
		assertEquals(IAnalysisConsts.OTHER_ANALYSIS, message.getTestCategory());
		// Exactly one message was added.
		assertTrue(!messages.hasNext());
	}

	@Test
	public void metricTypesAreLookedUpById() {
		// The lookup returns the shared constant itself, not an equal copy. Id 38 has no type and
		// gives null, and the list holds 28 types.
		assertSame(MetricTypes.LOC, MetricTypes.getMetricType(14));
		assertEquals("Lines of Code", MetricTypes.getMetricType(14).name);
		assertNull(MetricTypes.getMetricType(38));
		assertEquals(28, MetricTypes.getMetricTypesList().size());
		assertTrue(MetricTypes.getMetricTypesList().contains(MetricTypes.MARTIN_COUPLINGS_EFFERENT));
	}
}
