package MacraigorApiPkg;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

// STAND-IN for the JTAG probe's API library (a USB Wiggler on USB0) and the Atom MoonCreek board
// behind it, which these machines lack. Written from the board test's calls only: it models the
// JTAG chain, the CPU's run state, registers, MSRs and RAM, and runs the few x86 instructions
// that the board test's programs use. Every new MacraigorApi is a fresh board at power-up.

public class MacraigorApi {

	// The board's identity
	final static int GMCH_JTAG_ID = 0x7280013;
	final static int GMCH_IR_LENGTH = 6;
	final static int ATOM_JTAG_ID = 0xA0A40013;
	final static int ATOM_IR_LENGTH = 7;
	final static int[] CPUID_1 = {0x106CA, 0x02040800, 0x0040E31D, 0xBFEBFBFF}; // EAX, EBX, ECX, EDX

	// The board's RAM, in the physical address space
	final static long RAM_START = 0x0001_0000;
	final static int  RAM_SIZE = 0x0000_1000;
	final static int PHYSICAL_SPACE = 0;

	final static String JTAG_DEVICE = "UsbWiggler";
	final static String PORT = "USB0";
	// The general-purpose registers come first, RIP and CSBASE after them
	final static String[] REGISTER_NAMES = {"RAX","RBX","RCX","RDX","RSI","RDI","RBP","RSP","RIP","CSBASE"};
	final static int GP_REGISTER_COUNT = 8;
	final static int RSP = 7, RIP = 8;
	// Index in REGISTER_NAMES of each register in x86 encoding order: eax, ecx, edx, ebx, esp, ebp, esi, edi
	final static int[] X86_REGISTERS = {0, 2, 3, 1, 7, 6, 4, 5};
	// A run that meets no breakpoint within this many instructions goes on running until stopped
	final static int RUN_INSTRUCTION_LIMIT = 100_000;
	final static long CAUSE_SINGLE_STEP = 1;

	boolean connected = false;
	boolean atom_taps_enabled = false;
	boolean running = true;
	int break_on_reset = 0;
	String[] cpu_list = {};
	int[] scanned_ids = {};
	int scanned_ir_length = 0;
	String error_text = "";
	String status_text = "";
	long[] registers = new long[REGISTER_NAMES.length];
	Map<Integer, Long> msrs = new HashMap<>();
	Map<Integer, Long> software_breakpoints = new HashMap<>();
	Map<Integer, Long> hardware_breakpoints = new HashMap<>();
	ByteBuffer ram = ByteBuffer.allocate(RAM_SIZE).order(ByteOrder.LITTLE_ENDIAN);

	// Leaves the reason of a failing call in ErrorText, and "" when the call succeeded
	boolean Check(boolean ok, String error) {
		error_text = ok ? "" : error;
		return ok;
	}

	boolean Connected() {
		return Check(connected, "Not connected");
	}

	public String ErrorText() {
		return error_text;
	}

	public boolean SetConnection(String device, String port, String options) {
		connected = device.equals(JTAG_DEVICE) && port.equals(PORT);
		return Check(connected, "No " + device + " on " + port);
	}

	public boolean TerminateTarget() {
		if (!Connected()) return false;
		connected = false;
		return true;
	}

	// The Atom TAPs join the chain in front of the GMCH TAP once the target is initialized
	public boolean InitializeTarget(int speed, String[] cpus) {
		if (!Connected()) return false;
		atom_taps_enabled = true;
		cpu_list = cpus;
		return true;
	}

	public boolean AnalyzeJtagScanChain(int speed) {
		if (!Connected()) return false;
		scanned_ids = atom_taps_enabled ? new int[] {ATOM_JTAG_ID, ATOM_JTAG_ID, GMCH_JTAG_ID} : new int[] {GMCH_JTAG_ID};
		scanned_ir_length = GMCH_IR_LENGTH + (atom_taps_enabled ? 2 * ATOM_IR_LENGTH : 0);
		return true;
	}

	public int JtagScanChainDeviceCount() {
		return scanned_ids.length;
	}

	public int JtagScanChainJtagID(int index) {
		return scanned_ids[index];
	}

	public int JtagScanChainIRLength() {
		return scanned_ir_length;
	}

	public boolean SetActiveDevice(int index) {
		if (!Connected()) return false;
		return Check(index >= 0 && index < cpu_list.length, "No device " + index + " in the CPU list");
	}

	public boolean StopTarget() {
		if (!Connected()) return false;
		running = false;
		return true;
	}

	public boolean tsATOM_BreakOnReset(int value) {
		if (!Connected()) return false;
		break_on_reset = value;
		return true;
	}

	public boolean ResetRunTarget() {
		if (!Connected()) return false;
		running = break_on_reset == 0;
		return true;
	}

	public boolean GetStatus() {
		if (!Connected()) return false;
		status_text = running ? "Running" : "Stopped";
		return true;
	}

	public String StatusText() {
		return status_text;
	}

	public boolean tsATOM_CpuId(int leaf, int subleaf, int[] values) {
		if (!Connected()) return false;
		if (!Check(leaf == 1, "CPUID leaf " + leaf + " is not modelled")) return false;
		System.arraycopy(CPUID_1, 0, values, 0, CPUID_1.length);
		return true;
	}

	public boolean tsATOM_WriteMSR(int number, long value) {
		if (!Connected()) return false;
		msrs.put(number, value);
		return true;
	}

	public boolean tsATOM_ReadMSR(int number, int cpu, long[] value) {
		if (!Connected()) return false;
		value[0] = msrs.getOrDefault(number, 0L);
		return true;
	}

	public int GeneralPurposeRegisterListCount() {
		return GP_REGISTER_COUNT;
	}

	public String GeneralPurposeRegisterNameList(int index) {
		return REGISTER_NAMES[index];
	}

	public String GetProgramCounterName() {
		return REGISTER_NAMES[RIP];
	}

	// The index of the first of count registers from name, or -1 with the error text set
	int RegisterIndex(String name, int count) {
		int index = 0;
		while (index < REGISTER_NAMES.length && !REGISTER_NAMES[index].equalsIgnoreCase(name)) ++index;
		return Check(index + count <= REGISTER_NAMES.length, "No " + count + " registers from " + name) ? index : -1;
	}

	public boolean WriteRegister(String name, long[] values) {
		if (!Connected()) return false;
		int index = RegisterIndex(name, values.length);
		if (index < 0) return false;
		System.arraycopy(values, 0, registers, index, values.length);
		return true;
	}

	public boolean ReadRegister(String name, long[] values) {
		if (!Connected()) return false;
		int index = RegisterIndex(name, values.length);
		if (index < 0) return false;
		System.arraycopy(registers, index, values, 0, values.length);
		return true;
	}

	public boolean ReadGeneralPurposeRegisters(long[] values) {
		return ReadRegister(REGISTER_NAMES[0], values);
	}

	public int DecodeAddressSpace(String name) {
		return name.equalsIgnoreCase("PHYSICAL") ? PHYSICAL_SPACE : -1;
	}

	// Checks that size bytes from address lie in the board's RAM
	boolean InRam(long address, int space, long size) {
		if (!Connected()) return false;
		return Check(space == PHYSICAL_SPACE && address >= RAM_START && address + size <= RAM_START + RAM_SIZE,
				"No memory at 0x" + Long.toHexString(address) + " in space " + space);
	}

	int Offset(long address) {
		return (int) (address - RAM_START);
	}

	// The flag of the writes is not modelled
	public boolean WriteMemory(long address, int space, boolean flag, byte[] values) {
		if (!InRam(address, space, values.length)) return false;
		ram.put(Offset(address), values);
		return true;
	}

	public boolean WriteMemory(long address, int space, boolean flag, short[] values) {
		if (!InRam(address, space, 2L * values.length)) return false;
		for (int i = 0; i < values.length; ++i) ram.putShort(Offset(address) + 2 * i, values[i]);
		return true;
	}

	public boolean WriteMemory(long address, int space, boolean flag, int[] values) {
		if (!InRam(address, space, 4L * values.length)) return false;
		for (int i = 0; i < values.length; ++i) ram.putInt(Offset(address) + 4 * i, values[i]);
		return true;
	}

	public boolean ReadMemory(long address, int space, byte[] values) {
		if (!InRam(address, space, values.length)) return false;
		ram.get(Offset(address), values);
		return true;
	}

	public boolean ReadMemory(long address, int space, int[] values) {
		if (!InRam(address, space, 4L * values.length)) return false;
		for (int i = 0; i < values.length; ++i) values[i] = ram.getInt(Offset(address) + 4 * i);
		return true;
	}

	// Writes each pattern over the area in width-byte units, then reads them back; the third
	// pattern is each unit's own address
	public boolean RAMTest(long start, int space, int width, int size) {
		if (!InRam(start, space, size)) return false;
		for (long pattern : new long[] {0x5555_5555_5555_5555L, 0xAAAA_AAAA_AAAA_AAAAL, 0}) {
			for (long address = start; address < start + size; address += width) {
				for (int i = 0; i < width; ++i) ram.put(Offset(address) + i, (byte) ((pattern == 0 ? address : pattern) >> (8 * i)));
			}
			for (long address = start; address < start + size; address += width) {
				for (int i = 0; i < width; ++i) {
					if (ram.get(Offset(address) + i) != (byte) ((pattern == 0 ? address : pattern) >> (8 * i))) {
						return Check(false, "RAM test failed at 0x" + Long.toHexString(address));
					}
				}
			}
		}
		return true;
	}

	public boolean SetSoftwareBreakpoint(int number, int space, long address) {
		if (!InRam(address, space, 1)) return false;
		software_breakpoints.put(number, address);
		return true;
	}

	public boolean SetHardwareBreakpoint(int number, long address) {
		if (!Connected()) return false;
		hardware_breakpoints.put(number, address);
		return true;
	}

	public boolean ClearSoftwareBreakpoint(int number) {
		if (!Connected()) return false;
		return Check(software_breakpoints.remove(number) != null, "No software breakpoint " + number);
	}

	public boolean ClearHardwareBreakpoint(int number) {
		if (!Connected()) return false;
		return Check(hardware_breakpoints.remove(number) != null, "No hardware breakpoint " + number);
	}

	public boolean BreakpointMatchesThisAddress(long address, int[] number, boolean[] software) {
		if (!Connected()) return false;
		for (boolean in_software : new boolean[] {true, false}) {
			for (Map.Entry<Integer, Long> breakpoint : (in_software ? software_breakpoints : hardware_breakpoints).entrySet()) {
				if (breakpoint.getValue() == address) {
					number[0] = breakpoint.getKey();
					software[0] = in_software;
					return Check(true, "");
				}
			}
		}
		return Check(false, "No breakpoint at 0x" + Long.toHexString(address));
	}

	public boolean RunTargetFromAddress(long address) {
		if (!Connected()) return false;
		registers[RIP] = address;
		return RunTargetFromPC();
	}

	// Runs in the calling thread until a breakpoint or a hlt stops the CPU
	public boolean RunTargetFromPC() {
		if (!Connected()) return false;
		running = true;
		for (int n = 0; n < RUN_INSTRUCTION_LIMIT && running; ++n) {
			if (BreakpointMatchesThisAddress(registers[RIP], new int[1], new boolean[1])) {
				running = false;
			} else if (!Execute()) {
				return false;
			}
		}
		return Check(true, "");
	}

	public boolean SingleStep(int count, long[] pc_cause) {
		if (!Connected()) return false;
		for (int n = 0; n < count; ++n) {
			if (!Execute()) return false;
		}
		running = false;
		pc_cause[0] = registers[RIP];
		pc_cause[1] = CAUSE_SINGLE_STEP;
		return true;
	}

	// Executes the instruction at RIP; any instruction but these few stops the CPU with an error
	boolean Execute() {
		long pc = registers[RIP];
		try {
			int opcode = Code(pc, 0);
			if (opcode >= 0xB8 && opcode <= 0xBF) {
				// mov r32, imm32, zero-extended into the 64-bit register
				registers[X86_REGISTERS[opcode - 0xB8]] = ram.getInt(Offset(pc) + 1) & 0xFFFF_FFFFL;
				registers[RIP] = pc + 5;
			} else if (opcode == 0xEB) {
				// jmp rel8
				registers[RIP] = pc + 2 + ram.get(Offset(pc) + 1);
			} else if (opcode == 0xE8) {
				// call rel32, pushing the return address
				ram.putLong(Offset(registers[RSP] - 8), pc + 5);
				registers[RSP] -= 8;
				registers[RIP] = pc + 5 + ram.getInt(Offset(pc) + 1);
			} else if (opcode == 0x48 && Code(pc, 1) == 0x83 && ((Code(pc, 2) & 0xF8) == 0xE8 || (Code(pc, 2) & 0xF8) == 0xC0)) {
				// sub (/5) or add (/0) r64, imm8, with a register operand
				int sign = (Code(pc, 2) & 0xF8) == 0xE8 ? -1 : 1;
				registers[X86_REGISTERS[Code(pc, 2) & 7]] += sign * ram.get(Offset(pc) + 3);
				registers[RIP] = pc + 4;
			} else if (opcode == 0xF4) {
				// hlt
				registers[RIP] = pc + 1;
				running = false;
			} else {
				return Stop("Unknown opcode 0x" + Integer.toHexString(opcode) + " at 0x" + Long.toHexString(pc));
			}
		} catch (IndexOutOfBoundsException e) {
			return Stop("Memory fault at 0x" + Long.toHexString(pc));
		}
		return true;
	}

	int Code(long pc, int index) {
		return ram.get(Offset(pc) + index) & 0xFF;
	}

	boolean Stop(String error) {
		running = false;
		return Check(false, error);
	}

	// Copies each PT_LOAD segment of the ELF64 little-endian image to its physical address; the
	// access width is not modelled
	public boolean DownloadImage(String file_name, int space, int width) {
		if (!Connected()) return false;
		ByteBuffer image = ReadElf(file_name);
		if (image == null) return false;
		for (int i = 0; i < image.getShort(0x38); ++i) {
			int header = (int) image.getLong(0x20) + i * image.getShort(0x36);
			if (image.getInt(header) != 1) continue;
			long address = image.getLong(header + 24);
			byte[] segment = new byte[(int) image.getLong(header + 40)];
			image.get((int) image.getLong(header + 8), segment, 0, (int) image.getLong(header + 32));
			if (!WriteMemory(address, space, false, segment)) return false;
		}
		return true;
	}

	public long LoadImageStartsAt(String file_name) {
		ByteBuffer image = ReadElf(file_name);
		return image == null || image.getLong(0x18) == 0 ? -1 : image.getLong(0x18);
	}

	ByteBuffer ReadElf(String file_name) {
		try {
			ByteBuffer image = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file_name))).order(ByteOrder.LITTLE_ENDIAN);
			if (Check(image.limit() > 0x40 && image.getInt(0) == 0x464C457F && image.get(4) == 2 && image.get(5) == 1,
					file_name + " is not a little-endian ELF64 image")) return image;
		} catch (IOException e) {
			Check(false, "Cannot read " + file_name + ": " + e);
		}
		return null;
	}

}
