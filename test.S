# The board test's program for RunProgram: it runs from RAM at 0x10000.
# Rebuild test.elf with:
#   as --64 -o test.o test.S && ld -N -Ttext=0x10000 -e _start -s -o test.elf test.o

	.text
	.globl _start
_start:
	mov	$buffer, %eax		# RunProgram checks EAX at main
	mov	$0x11000, %esp		# the top of RAM
	jmp	main

	.org	0x1c
main:
	sub	$8, %rsp
	call	exit
	add	$8, %rsp
	hlt

	.org	0xcf
exit:
	hlt

	.org	0x11c
variable:
	.long	0

	.org	0x124
buffer:
	.long	0
