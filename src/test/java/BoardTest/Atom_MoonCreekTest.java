/*
 * Runs every test of Atom_MoonCreek once through JUnitCore before any check here, and records each
 * test's outcome under its method name in a static map that the per-test checks only read. One
 * check also launches Atom_MoonCreek as its own Java process and expects a clean exit with all
 * eight tests reported passing. Another reruns ScanChainAnalysis alone and checks the chain's
 * device count afterwards.
 */
package BoardTest;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

// Runs the board test through JUnitCore, as its main does, on the stand-in board, and checks
// that each of its jobs ran and passed

public class Atom_MoonCreekTest {

	// The outcome of each board test of the one run that these tests share
	static Map<String, String> outcome;

	@BeforeClass
	public static void runBoardTest() {
		outcome = Run(Request.aClass(Atom_MoonCreek.class));
	}

	static Map<String, String> Run(Request request) {
		Map<String, String> outcome = new HashMap<>();
		JUnitCore core = new JUnitCore();
		core.addListener(new RunListener() {
			public void testStarted(Description description) {
				// A started test is first marked passed, and a later failure overwrites that
				// entry, so a test that never ran has no entry; get then returns null and its
				// check fails.
				outcome.put(description.getMethodName(), "passed");
			}
			public void testFailure(Failure failure) {
				outcome.put(failure.getDescription().getMethodName(), "failed: " + failure.getMessage());
			}
		});
		core.run(request);
		return outcome;
	}

	@Test
	public void MainRunsEveryBoardTest() throws Exception {
		// The child's class path is the code-source location of the board test, of JUnit and of
		// Hamcrest, joined with the platform's path separator.
		String class_path = Stream.of(Atom_MoonCreek.class, JUnitCore.class, CoreMatchers.class)
				.map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath())
				.collect(Collectors.joining(File.pathSeparator));
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", class_path,
				Atom_MoonCreek.class.getName()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe; stderr is
		// merged into it.
		String output = new String(program.getInputStream().readAllBytes());
		assertEquals(output, 0, program.waitFor());
		// JUnitCore prints this line only when all eight tests pass.
		assertTrue(output, output.contains("OK (8 tests)"));
	}

	@Test
	public void ScanChainAnalysis() {
		assertEquals("passed", outcome.get("ScanChainAnalysis"));
	}

	@Test
	public void ScanChainAnalysisAtPowerUp() {
		// Alone on a fresh board, only the GMCH answers on the chain
		assertEquals("passed", Run(Request.method(Atom_MoonCreek.class, "ScanChainAnalysis")).get("ScanChainAnalysis"));
		assertThat(Atom_MoonCreek.MacraigorApiJni.JtagScanChainDeviceCount(), is(Atom_MoonCreek.POWERUP_CHIP_COUNT));
	}

	@Test
	public void ConnectToTarget() {
		assertEquals("passed", outcome.get("ConnectToTarget"));
	}

	@Test
	public void SetupTarget() {
		assertEquals("passed", outcome.get("SetupTarget"));
	}

	@Test
	public void CpuRegistersTest() {
		assertEquals("passed", outcome.get("CpuRegistersTest"));
	}

	@Test
	public void WriteThenReadMemory() {
		assertEquals("passed", outcome.get("WriteThenReadMemory"));
	}

	@Test
	public void RAMTest() {
		assertEquals("passed", outcome.get("RAMTest"));
	}

	@Test
	public void InsertAndRunOpcodesTest() {
		assertEquals("passed", outcome.get("InsertAndRunOpcodesTest"));
	}

	@Test
	public void RunProgram() {
		assertEquals("passed", outcome.get("RunProgram"));
	}

}
