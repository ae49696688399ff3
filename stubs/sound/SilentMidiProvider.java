/*
 * Stand-in for a sound device, for machines that have none: a MIDI device provider whose one
 * device, a synthesizer, accepts every MIDI message and discards it. Java's MIDI system finds it
 * through META-INF/services when it is on the class path, ahead of its own synthesizer (which
 * needs an audio line), so the emulator's sequencer plays a tune through it to its end, in
 * silence. Only the members Java's MIDI system and the emulator's MIDI player call are answered.
 */
package sound;

import java.lang.reflect.Proxy;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.spi.MidiDeviceProvider;

public final class SilentMidiProvider extends MidiDeviceProvider {

	static final MidiDevice.Info INFO = new MidiDevice.Info("Silent synthesizer", "stubs",
			"Accepts MIDI and discards it", "1.0") {
	};

	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("no such device: " + info);
		}
		boolean[] open = { false };
		Receiver discard = new Receiver() {
			public void send(MidiMessage message, long timeStamp) {
			}

			public void close() {
			}
		};
		return (Synthesizer) Proxy.newProxyInstance(Synthesizer.class.getClassLoader(),
				new Class<?>[] { Synthesizer.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getDeviceInfo":
						return INFO;
					case "open":
						open[0] = true;
						return null;
					case "close":
						open[0] = false;
						return null;
					case "isOpen":
						return open[0];
					case "getReceiver":
						return discard;
					case "getMaxReceivers":
						return -1;
					case "getMaxTransmitters":
						return 0;
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return INFO.getName();
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
