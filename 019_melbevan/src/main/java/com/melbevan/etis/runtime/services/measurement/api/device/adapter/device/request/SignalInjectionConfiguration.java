/*
 * Holds the settings for one signal injection, built in one of two forms. One form takes amplitude
 * and frequency, optionally with offset and samples per period; the other takes raw waveform bytes
 * with a gain. Both forms carry a hold period. Fields that the chosen constructor does not set
 * keep the Java defaults of 0 or null.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import java.math.BigInteger;

public class SignalInjectionConfiguration {

	private double amplitude; // [V];
	private double frequency; // [Hz];
	private byte[] waveform;
	private int samplesPerPeriod; // Amount of waveform samples per period
	private int gain;
	private double offset;
	private BigInteger holdPeriod;

	public SignalInjectionConfiguration(double amplitude, double frequency, BigInteger holdPeriod) {
		this.amplitude = amplitude;
		this.frequency = frequency;
		this.holdPeriod = holdPeriod;
	}

	public SignalInjectionConfiguration(double amplitude, double frequency, BigInteger holdPeriod, double offset,
										int samplesPerPeriod) {
		// Chains to the three-argument form, so only offset and samplesPerPeriod are added here.
		this(amplitude, frequency, holdPeriod);
		this.offset = offset;
		this.samplesPerPeriod = samplesPerPeriod;
	}

	public SignalInjectionConfiguration(byte[] waveform, int gain, BigInteger holdPeriod) {
		// The array is stored by reference, so later changes made by the caller show through
		// getWaveform.
		this.waveform = waveform;
		this.gain = gain;
		this.holdPeriod = holdPeriod;
	}

	public byte[] getWaveform() {
		return waveform;
	}

	public int getGain() {
		return gain;
	}

	public BigInteger getHoldPeriod() {
		return holdPeriod;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public double getFrequency() {
		return frequency;
	}

	public double getOffset() {
		return offset;
	}

	public void setWaveform(byte[] waveform) {
		this.waveform = waveform;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void setHoldPeriod(BigInteger holdPeriod) {
		this.holdPeriod = holdPeriod;
	}

	public int getSamplesPerPeriod() {
		return samplesPerPeriod;
	}

	public void setSamplesPerPeriod(int samplesPerPeriod) {
		this.samplesPerPeriod = samplesPerPeriod;
	}
}
