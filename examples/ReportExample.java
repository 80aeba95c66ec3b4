/*
 * A tool using the library: one group with a passing and a failing test, sent to the GRT receiver.
 *
 * java -cp target/classes examples/ReportExample.java [host] [port]
 */
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.grt.GrtDOMLogger;

public class ReportExample {

	public static void main(String[] args) throws Exception {
		GrtDOMLogger logger = new GrtDOMLogger("ExampleTool", "1.0");
		logger.setGrtServerLocation(args.length > 0 ? args[0] : "localhost",
				args.length > 1 ? Integer.parseInt(args[1]) : 32323);

		TestGroup group = logger.beginGroup("Calculator");
		group.beginTest("adds").succeed();
		Test divides = group.beginTest("divides");
		divides.message("Calculator.java", 42, "1 / 0 gave no error", 1);
		divides.fail();
		group.end();

		System.out.println("last connection result: " + logger.lastConnectionResult());
	}
}
