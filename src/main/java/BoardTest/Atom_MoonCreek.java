package BoardTest;

import MacraigorApiPkg.MacraigorApi;

import UnsignedNumberPkg.UnsignedNumber;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runners.MethodSorters;

// JTAG board tests for the Atom MoonCreek platform, run through the Macraigor API
// to ensure that the target is responding properly

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Atom_MoonCreek {

	// Platform Attributes
	static MacraigorApi MacraigorApiJni;

	/**
	 * RAM_SIZE is 0x1000 (4096 bytes), so the RAM spans 0x10000 to 0x10FFF. The 100-byte and
	 * 22-byte buffers and the test program's addresses all fall inside it.
	 */
	final static long RAM_START = 0x0001_0000;
	final static int  RAM_SIZE = 0x0000_1000;
	final static String MACRAIGOR_JTAG_DEVICE = "UsbWiggler";
	final static String USB_PORT = "USB0";
	final static int JTAG_SPEED = 4;
	final static int EXPECTED_GMCH_JTAG_ID = 0x7280013;
	final static int EXPECTED_ATOM_JTAG_ID = 0xA0A40013;

	final static int POWERUP_CHIP_COUNT = 1;
	final static int AFTER_INIT_CHIP_COUNT = 3;
	final static int POWERUP_IR_LENGTH = 6;
	final static int AFTER_INIT_IR_LENGTH = 20;

	// Platform startup delay (ms), needed for full board init
	final static int BOOT_DELAY_TIME = 11_000;

	public static void main(String[] args) {
		// Lets the board test be started as a plain Java program; JUnitCore runs every @Test
		// method of this class.
		JUnitCore.main(Atom_MoonCreek.class.getName());

	}

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		System.out.print("Atom_MoonCreek Board Test\n");
		MacraigorApiJni = new MacraigorApi();

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Runs once after all tests, so the target is released even when a test fails.
		MacraigorApiJni.TerminateTarget();

	}

	@Test
	public void ScanChainAnalysis() {

	    assertTrue("Set Connection " + MacraigorApiJni.ErrorText(),MacraigorApiJni.SetConnection(MACRAIGOR_JTAG_DEVICE,USB_PORT,""));
		assertTrue("Analyze scan chain " + MacraigorApiJni.ErrorText(),MacraigorApiJni.AnalyzeJtagScanChain(JTAG_SPEED));

		// A single chip means the board is still at power-up, otherwise it has been initialized
		int chip_count = MacraigorApiJni.JtagScanChainDeviceCount();
		assertThat("Number of chips found on scan chain",MacraigorApiJni.JtagScanChainDeviceCount(),is((chip_count==POWERUP_CHIP_COUNT)?POWERUP_CHIP_COUNT:AFTER_INIT_CHIP_COUNT));
		int id = MacraigorApiJni.JtagScanChainJtagID(0);
		// At power-up only one device answers, the GMCH TAP, so index 0 carries the GMCH ID. After
		// init the Atom takes index 0.
		int expected_jtag_id = (chip_count==POWERUP_CHIP_COUNT)?EXPECTED_GMCH_JTAG_ID:EXPECTED_ATOM_JTAG_ID;
		assertThat("JTAG Chip ID",id,is(expected_jtag_id));
		assertThat("JTAG Chip ID",MacraigorApiJni.JtagScanChainJtagID(0),is(expected_jtag_id));
		assertThat("JTAG Chip ID",UnsignedNumber.IntToHexString(MacraigorApiJni.JtagScanChainJtagID(0)),is(UnsignedNumber.IntToHexString(expected_jtag_id)));
		int expected_ir_length = (chip_count==POWERUP_CHIP_COUNT)?POWERUP_IR_LENGTH:AFTER_INIT_IR_LENGTH;
		assertThat("IR length",MacraigorApiJni.JtagScanChainIRLength(),is(expected_ir_length));
	}


	@Test
	public void ConnectToTarget() {
		
		// Three devices, matching AFTER_INIT_CHIP_COUNT. Entry 0 is the ATOM made active below,
		// and ScanChainAnalysis expects the Atom JTAG ID at index 0 after init.
		String[] CPU_LIST  ={"ATOM","ATOM","GMCHTapController"};
		
		final int CPUID_1_EAX = 0x106CA; // CPUID 1, EAX
		final int CPUID_1_EBX = 0x02040800; // CPUID 1, EBX
		final int CPUID_1_ECX = 0x0040E31D; // CPUID 1, ECX, Feature information
		final int CPUID_1_EDX = 0xBFEBFBFF; // CPUID 1, EDX, Feature information
		
	    // The connection is set again here so this test does not rely on ScanChainAnalysis running
	    // first.
	    boolean  result = MacraigorApiJni.SetConnection(MACRAIGOR_JTAG_DEVICE,USB_PORT,"");
		assertTrue("Set Connection " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.InitializeTarget(JTAG_SPEED, CPU_LIST);
		result = MacraigorApiJni.SetActiveDevice(0);
		assertTrue("SetActiveDevice " + MacraigorApiJni.ErrorText(),result);
	    result = MacraigorApiJni.StopTarget();
		assertTrue("StopTarget " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.GetStatus();
		assertEquals("Target Should be halted", "Stopped",MacraigorApiJni.StatusText());
	    assertThat("Verify connection",MacraigorApiJni.StatusText(), is("Stopped"));
		assertThat("Verify connection",MacraigorApiJni.StatusText(), is(not("Running")));
		
		// Check that the CPU IDs are as expected
		int[] idcodes = new int[4];
		result = MacraigorApiJni.tsATOM_CpuId(1,0,idcodes);
		assertTrue("tsATOM_CpuID " + MacraigorApiJni.ErrorText(),result);
		assertThat("Invalid CPU ID: EAX value 0x" + UnsignedNumber.LongToHexString(idcodes[0]),idcodes[0],is(CPUID_1_EAX));
		assertThat("Invalid CPU ID: EBX value 0x" + UnsignedNumber.LongToHexString(idcodes[1]),idcodes[1],is(CPUID_1_EBX));
		assertThat("Invalid CPU ID: ECX value 0x" + UnsignedNumber.LongToHexString(idcodes[2]),idcodes[2],is(CPUID_1_ECX));
		assertThat("Invalid CPU ID: EBX value 0x" + UnsignedNumber.LongToHexString(idcodes[3]),idcodes[3],is(CPUID_1_EDX));
		
	}


	@Test
	public void SetupTarget() {
		
		// Reset and run the target, then wait for the board to boot
		MacraigorApiJni.tsATOM_BreakOnReset(0);
		boolean result = MacraigorApiJni.ResetRunTarget();
		assertTrue("ResetRunTarget " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.GetStatus();
		assertEquals("Target Should be running", "Running",MacraigorApiJni.StatusText());
		// Keep the processor running for a while so the boot can complete
		try {Thread.sleep(BOOT_DELAY_TIME);} catch (Exception e){e.printStackTrace();}
		result = MacraigorApiJni.StopTarget();
		assertTrue("StopTarget " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.GetStatus();
		assertEquals("Target Should be halted", "Stopped",MacraigorApiJni.StatusText());
		
		// Set up physical addressing mode, CS base is 0
		long[] cs_segment_base_value = {0};
		result = MacraigorApiJni.WriteRegister("csbase", cs_segment_base_value);
		assertTrue("Write CS BASE Register " + MacraigorApiJni.ErrorText(),result);
	
		// Write a 32 bit value to the start of RAM
		int[] int_mm_register_value = {0xAABBCCDD};
		// These three writes all start at RAM_START, so each overlaps the start of the one before.
		// They exercise the 32, 16 and 8 bit write widths, and nothing is read back here.
		result = MacraigorApiJni.WriteMemory(RAM_START, MacraigorApiJni.DecodeAddressSpace("PHYSICAL"), false, int_mm_register_value);
		assertTrue("Write mm reg" + MacraigorApiJni.ErrorText(),result);

		// Write a 16 bit value to the start of RAM
		short[] short_mm_register_value = {0x1122};
		result = MacraigorApiJni.WriteMemory(RAM_START, MacraigorApiJni.DecodeAddressSpace("PHYSICAL"), false, short_mm_register_value);
		assertTrue("Write mm reg" + MacraigorApiJni.ErrorText(),result);
	
		// Write an 8 bit value to the start of RAM
		byte[] byte_mm_register_value = {(byte) 0xde};
		result = MacraigorApiJni.WriteMemory(RAM_START, MacraigorApiJni.DecodeAddressSpace("PHYSICAL"), false, byte_mm_register_value);
		assertTrue("Write mm reg" + MacraigorApiJni.ErrorText(),result);
		
		// Write an MSR and read it back
		long[] return_value = new long[1];
		final long msr_value = 0x11223344;
		final int msr_number = 0xC1;
		// The value fits in 32 bits, and the read-back is compared as a long, so the expected
		// value must stay a long.
		result = MacraigorApiJni.tsATOM_WriteMSR(msr_number,msr_value);
		assertTrue("Write MSR" + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.tsATOM_ReadMSR(msr_number,0,return_value);
		assertEquals("Write/Read MSR " + msr_number ,msr_value,return_value[0]);
				
	}


	@Test
		public void CpuRegistersTest() {
			
		    // This test does not halt the target itself. It relies on the target already being
		    // stopped, as left by SetupTarget or ConnectToTarget.
		    String[] gp_register_names = new String[MacraigorApiJni.GeneralPurposeRegisterListCount()];
		    long[] register_list_expected = new long[gp_register_names.length];
		    long[] register_actual = new long[gp_register_names.length];
		    int i;
		    
		    // Make sure CPU is "stopped"    
			MacraigorApiJni.GetStatus();
		    assertThat("CPU in CPU Register Test", MacraigorApiJni.StatusText(), is("Stopped"));
		    
			// Each register gets its own index as value, this puts 0 in the first register
		    for (i=0;i<gp_register_names.length;++i) {
		        gp_register_names[i] = MacraigorApiJni.GeneralPurposeRegisterNameList(i);
		        // Register i gets value i, so a shifted or misordered register read shows up as a
		        // mismatch at that index.
		        register_list_expected[i] = i;
		    }
		    // Write the registers, then read the values to make sure they wrote or read ok	    
		    assertTrue("CPU Register Test, Write Registers " + MacraigorApiJni.ErrorText(),MacraigorApiJni.WriteRegister(gp_register_names[0],register_list_expected));
		    assertTrue("CPU Register Test, Read Registers " + MacraigorApiJni.ErrorText(),MacraigorApiJni.ReadGeneralPurposeRegisters(register_actual));
		    assertArrayEquals("CPU Register Test, Compare Register Values",register_list_expected,register_actual);
		    assertThat("CPU Register Test, Compare Register Values",register_actual,is(register_list_expected));
		    for (i=0;i<MacraigorApiJni.GeneralPurposeRegisterListCount();++i) {
		    	assertEquals("CPU Register Test : " + gp_register_names[i],UnsignedNumber.LongToHexString(register_list_expected[i]),UnsignedNumber.LongToHexString(register_actual[i]));
		    }
	
		}


	  	@Test
	  		public void WriteThenReadMemory() {
	  		
	  		byte write_array[] = new byte[100];
	  		byte read_array[] = new byte[100]; 
	  		// array contains signed byte values, must be values -128 - 127   
	  		for (int i=0;i<write_array.length;++i) write_array[i] = (byte) i;
	  		
	  		// Make sure CPU is "stopped"    
	  		MacraigorApiJni.GetStatus();
	  	    assertThat("WriteThenReadMemory", MacraigorApiJni.StatusText(), is("Stopped"));
	  
	  	    assertTrue("Write Memory " + MacraigorApiJni.ErrorText(), MacraigorApiJni.WriteMemory(RAM_START,MacraigorApiJni.DecodeAddressSpace("PHYSICAL"),false,write_array));
		    assertTrue("Read Memory " + MacraigorApiJni.ErrorText(), MacraigorApiJni.ReadMemory(RAM_START,MacraigorApiJni.DecodeAddressSpace("PHYSICAL"),read_array));
		    assertArrayEquals("RAM Test", write_array, read_array);
		    assertThat("RAM Test",read_array,is(write_array));
		    for (int i=0;i<read_array.length;++i) 
		    	{
		    	// ZeroFill is a static setting on UnsignedNumber. It is switched back off after
		    	// each comparison so other hex output keeps its usual format.
		    	UnsignedNumber.ZeroFill(true);
		    	assertThat("RAM Test at " + UnsignedNumber.LongToHexString(RAM_START+i),UnsignedNumber.ByteToHexString(read_array[i]),is(UnsignedNumber.ByteToHexString(write_array[i])));
		    	UnsignedNumber.ZeroFill(false);
		    	}
	  		
	  	}

	  	  
	 	@Test
	 	public void RAMTest() {
	    	
	    	MacraigorApiJni.GetStatus();
	 		assertEquals("Target Should be halted", "Stopped",MacraigorApiJni.StatusText());
	        // Covers RAM_SIZE bytes (4096) from RAM_START in physical address space.
	        assertTrue("RamTest " + MacraigorApiJni.ErrorText(),MacraigorApiJni.RAMTest(RAM_START,
	    																		MacraigorApiJni.DecodeAddressSpace("PHYSICAL"),
																					4,
	    																		RAM_SIZE));
			
			
		}

		   
	  		// Run a small opcode sequence out of RAM and check the registers it sets
	  		@Test
	  		public void InsertAndRunOpcodesTest() {
	  		
		byte [] opcodes = new byte[22]; 
		// Each "mov r32, imm32" is five bytes: one opcode byte and a four-byte little-endian
		// immediate. So the moves start at offsets 0, 5, 10 and 15, and only each immediate's low
		// byte is set. All other bytes stay 0 from the array's default.
		opcodes[0] = (byte) 0xb8; // mov eax,0x0
		opcodes[5] = (byte) 0xbb; // mov ebx,0x1
		opcodes[6] = (byte) 0x01;
		opcodes[10] = (byte) 0xb9; // mov ecx,0x2
		opcodes[11] = (byte) 0x02;
		opcodes[15] = (byte) 0xba; // mov edx,0x3
		opcodes[16] = (byte) 0x03;
		
	    // jmp back to the start of the opcodes, so the program loops
		opcodes[20] = (byte) 0xeb;	
		// The short jump's offset byte is signed, 0xEA = -22, taken from the end of the jump at
		// offset 22, so it lands on offset 0 and the four moves repeat until the target is
		// stopped.
		opcodes[21] = (byte) 0xea;

		// Extract "CurrentAddress" out of the program counter when RUN.
	  	long[] CurrentAddress = new long[1];
	  	String[] gp_register_names = new String[MacraigorApiJni.GeneralPurposeRegisterListCount()]; 
	    long[] gp_register_values  = new long[gp_register_names.length];
	    
	    // Start target from RUN Mode, run for a while make sure it starts up OK   
		MacraigorApiJni.ResetRunTarget();
	    MacraigorApiJni.GetStatus();
		assertEquals("Target Should be running", "Running",MacraigorApiJni.StatusText());
		// Keep the processor running for a while to make sure that we are past the early boot
		try {Thread.sleep(BOOT_DELAY_TIME);} catch (Exception e){e.printStackTrace();}
		boolean result = MacraigorApiJni.StopTarget();
		assertTrue("StopTarget " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.GetStatus();
		assertEquals("Target Should be halted", "Stopped",MacraigorApiJni.StatusText());
		
        // Set the registers to 0xdeadbeef so its easier to see when the program modifies them
		for (int i=0;i<gp_register_names.length;++i) {
	        gp_register_names[i] = MacraigorApiJni.GeneralPurposeRegisterNameList(i);
	        // The L suffix keeps this a positive 64-bit value. As an int literal it would
	        // sign-extend to 0xFFFFFFFFDEADBEEF.
	        gp_register_values[i] = 0xDEADBEEFL;
		}
		result = MacraigorApiJni.WriteRegister(gp_register_names[0], gp_register_values);
		assertTrue("InsertAndRunOpcodesTest,Write Registers " + MacraigorApiJni.ErrorText(),result);

		// Write the opcodes to the RAM
		result = MacraigorApiJni.WriteMemory(RAM_START, MacraigorApiJni.DecodeAddressSpace("PHYSICAL"), true, opcodes);
		assertTrue("InsertAndRunOpcodesTest,Write Memory " + MacraigorApiJni.ErrorText(),result);

		// Run the opcodes
		result = MacraigorApiJni.RunTargetFromAddress(RAM_START);
		assertTrue("InsertAndRunOpcodesTest,Run " + MacraigorApiJni.ErrorText(),result);
		MacraigorApiJni.GetStatus();
		assertThat("InsertAndRunOpcodesTest", MacraigorApiJni.StatusText(), is("Running"));
		assertTrue("StopTarget", MacraigorApiJni.StopTarget());
		MacraigorApiJni.GetStatus();
	    assertThat("InsertAndRunOpcodesTest", MacraigorApiJni.StatusText(), is(not("Running")));
	   	    
	    // The program counter must be inside the opcodes
	    MacraigorApiJni.ReadRegister(MacraigorApiJni.GetProgramCounterName(),CurrentAddress);
		// The loop never leaves the opcodes, so wherever the stop lands, the program counter must
		// fall within the 22 bytes written at RAM_START.
		assertTrue("Program Interrupted" ,CurrentAddress[0] >= RAM_START && CurrentAddress[0] < (RAM_START+opcodes.length)); 
		
		
		result = MacraigorApiJni.ReadRegister(gp_register_names[0], gp_register_values);
		assertTrue("InsertAndRunOpcodesTest,ReadRegister " + MacraigorApiJni.ErrorText(),result);
		
		// the first four registers in the list are RAX, RBX, RCX and RDX
		for (int i=0;i<4;++i) {
			// For i from 0 to 3 this is just i, matching the immediates 0, 1, 2 and 3 loaded by
			// the opcodes.
			long expected = (i & 0x0F);
			assertThat("RegisterMismatch " + gp_register_names[i], gp_register_values[i],is(expected));
		}
	    
	    		
	}


	 	@Test
	 	public void RunProgram() {

	    	final int space = MacraigorApiJni.DecodeAddressSpace("PHYSICAL");

			long[] CurrentAddress = new long[1];
			long[] TestRegister = new long[1];
			int[] BreakPointNumber = new int[1]; 
			boolean[] SWBreakPoint = new boolean[1];
			final String LOAD_IMAGE_FILENAME = "test.elf";	
			// Test program addresses
			final long BREAK_AT_MAIN_ADDRESS		= 0x1001c;
			final long BREAK_AT_EXIT_ADDRESS 		= 0x100cf;
			final long VARIABLE_ADDRESS				= 0x1011c;
	    	
			MacraigorApiJni.GetStatus();
		    assertThat("Start of Run Program, Get Status", MacraigorApiJni.StatusText(), is("Stopped"));
		    
	   		// Start target from RUN Mode, run for a while make sure it starts up OK
	   		MacraigorApiJni.ResetRunTarget();
	   	    MacraigorApiJni.GetStatus();
	   		assertEquals("Target Should be running", "Running",MacraigorApiJni.StatusText());
	   		// Keep the processor running for a while to make sure that we are past the early boot
	   		try {Thread.sleep(BOOT_DELAY_TIME);} catch (Exception e){e.printStackTrace();}
	   		boolean result = MacraigorApiJni.StopTarget();
	   		assertTrue("StopTarget " + MacraigorApiJni.ErrorText(),result);
	   		MacraigorApiJni.GetStatus();
	   		assertEquals("Target Should be halted", "Stopped",MacraigorApiJni.StatusText());
			
			// Download the test program to RAM
		    assertTrue("Download " + MacraigorApiJni.ErrorText(), 
		    				MacraigorApiJni.DownloadImage(LOAD_IMAGE_FILENAME,space,4));

	        // first read the start address
	        long StartAddress = MacraigorApiJni.LoadImageStartsAt(LOAD_IMAGE_FILENAME);
	    	// A start address of -1 means none was found for the image.
	    	assertThat("Start Address for Run Program", StartAddress, is(not(-1L)));
	        
	        // Software breakpoint at main, hardware breakpoint at exit
	        assertTrue("Setting Breakpoint " + MacraigorApiJni.ErrorText(), 
	        		MacraigorApiJni.SetSoftwareBreakpoint(4,space,BREAK_AT_MAIN_ADDRESS));
			assertTrue("Set Hardware breakpoint",
					MacraigorApiJni.SetHardwareBreakpoint(0,BREAK_AT_EXIT_ADDRESS));
			
			// Run the whole test, will stop at main
	        assertTrue("Run from start address " + MacraigorApiJni.ErrorText(), MacraigorApiJni.RunTargetFromAddress(StartAddress));
			MacraigorApiJni.GetStatus();
	
			// Wait for the processor to stop
			int i;
			for (i=0;i<1_000;++i) {
				MacraigorApiJni.GetStatus();
				if (MacraigorApiJni.StatusText().equals("Stopped")) break;
			}
			MacraigorApiJni.GetStatus();
	
			assertThat("Program RUN test never stopped ...", MacraigorApiJni.StatusText(), is(not("Running")));
		    		
		    MacraigorApiJni.ReadRegister(MacraigorApiJni.GetProgramCounterName(),CurrentAddress);
			System.out.print("\nProcessor stopped at Main : 0x" + UnsignedNumber.LongToHexString(CurrentAddress[0])+ "\n");
			
			assertTrue("Program RUN missed software breakpoint at " + UnsignedNumber.LongToHexString(BREAK_AT_MAIN_ADDRESS),MacraigorApiJni.BreakpointMatchesThisAddress(CurrentAddress[0],BreakPointNumber,SWBreakPoint)); 
			// Number 4 and the software flag must match the breakpoint set with number 4 at main.
			assertTrue("Program RUN Did not hit proper breakpoint",SWBreakPoint[0] && (BreakPointNumber[0]==4));
			
			// Make sure RAX is 0x10124 at main
			MacraigorApiJni.ReadRegister("RAX",TestRegister);
			// This value depends on how test.elf was built. Rebuilding the program can change it,
			// along with the main, exit and variable addresses.
			final long MAIN_RAX = 0x10124;
			assertThat("Program RUN register test", TestRegister[0],is(MAIN_RAX));
			
			int [] memory_value = new int[1];
			assertTrue("Read Memory " + MacraigorApiJni.ErrorText(),MacraigorApiJni.ReadMemory(VARIABLE_ADDRESS,space,memory_value));
			assertThat("variable test", memory_value[0],is(0x00));
			
			// Single step one instruction from main
			MacraigorApiJni.ClearSoftwareBreakpoint(4);
			long[] pc_cause_registers = new long[2];
			assertTrue("Single Step " + MacraigorApiJni.ErrorText(),MacraigorApiJni.SingleStep(1,pc_cause_registers));
			// This assumes the instruction at main is exactly four bytes long, so one step moves
			// the program counter from the main breakpoint to main + 4.
			assertThat("Single Step stepped more than one opcode", pc_cause_registers[0],is(CurrentAddress[0]+4));
			
			// Run into the next call, exit() in this case
			MacraigorApiJni.RunTargetFromPC();
			
			// Wait for the processor to stop
			i = 1000;
			do {
				MacraigorApiJni.GetStatus();
				--i;
			} while (!MacraigorApiJni.StatusText().equals("Stopped") && i>0);
			assertThat("Program RUN test never stopped ...", i, is(not(0)));
	
			MacraigorApiJni.ReadRegister(MacraigorApiJni.GetProgramCounterName(),CurrentAddress);
			assertTrue("Program RUN missed hardware breakpoint at " + UnsignedNumber.LongToHexString(BREAK_AT_EXIT_ADDRESS),
					MacraigorApiJni.BreakpointMatchesThisAddress(CurrentAddress[0],BreakPointNumber,SWBreakPoint)); 
			// Hardware breakpoint number 0 is the one set at the exit address. Changing either
			// slot number means changing both places.
			assertTrue("Program RUN Did not hit proper breakpoint",!SWBreakPoint[0] && (BreakPointNumber[0]==0));
			
			System.out.print("Processor stopped at Exit : 0x" + UnsignedNumber.LongToHexString(CurrentAddress[0]) + "\n");
			MacraigorApiJni.ClearHardwareBreakpoint(0);
	
			
		}

}
