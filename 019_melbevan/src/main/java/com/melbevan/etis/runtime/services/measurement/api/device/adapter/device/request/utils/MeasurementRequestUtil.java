package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.SignalInjectionConfiguration;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to perform common actions for
 * performing measurement requests.
 */
public final class MeasurementRequestUtil {

  private static final Logger LOG = LoggerFactory.getLogger(MeasurementRequestUtil.class);

  private static final BigInteger UPDATE_PERIOD_DEFAULT = BigInteger.valueOf(1000);
  
  private static final int DEFAULT_SAMPLES_PER_PERIOD = 100;

  private static final long NANO_SECOND_PERIOD = 1_000_000_000;

  private static final int WAVEFORM_MAX = 255;
  private static final int[] FRQ_GEN_GAIN = {1, 2, 3, 6};

  private static final BigInteger UPDATE_PERIOD_MAX = BigInteger.valueOf(8_191_000);
  private static final BigInteger UPDATE_PERIOD_MIN = BigInteger.valueOf(500);

  private static final  int OUTPUT_MAX_PRE_GAIN = 5; // Volts

  private static final int SAFE_MAX_OUT = 15;


  private MeasurementRequestUtil() { }

  /**
   * Sets the {@code DMM_MODE} for the given channel handle.
   *
   * @param channelHandle The channel of the requested measurement.
   * @param dmmMode       The mode to activate.
   * @throws MeasurementException A measurement exception with details of the issue.
   */
  public static void setDmmMode(MeasurementDeviceImpl device,
                                long channelHandle,
                                JMmApiConstants.DMM_MODE dmmMode) throws MeasurementException {

    try {
      JMmApiInterface jMmApiInterface = device.getjMmApiInterface();

      MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
      inputIOCTL.setIoctlValue(dmmMode);
      inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);

      // IOCTL code for setting the DMM mode
      jMmApiInterface.JMMIOCTL(channelHandle, 1610616837L, inputIOCTL);

    } catch (BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
      LOG.error("Unable to set DMM mode", e);

      // Connection and device-type failures are rethrown as MeasurementException with code 99, so
      // callers handle a single exception type.
      throw new MeasurementException(e.getMessage(), 99);
    }
  }

  /**
   * This method retrieves the {@code DmmValue} for the given channel handle.
   *
   * @param channelHandle The channel of the requested measurement.
   * @return DmmValue The value that is retrieved for the requested channel.
   * @throws MeasurementException A measurement exception with details of the issue.
   */
  public static DmmValue retrieveDmmValue(MeasurementDeviceImpl device,
                                          long channelHandle) throws MeasurementException {

    try {
      JMmApiInterface jMmApiInterface = device.getjMmApiInterface();

      MmApiIOCTLItem readIOCTL = new MmApiIOCTLItem();
      readIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_DMM_VALUE);

      // IOCTL code for reading the DMM value
      MmApiIOCTLItem resultIOCTL =
          jMmApiInterface.JMMIOCTL(channelHandle, 1610616842L, readIOCTL);

      // The cast assumes the read IOCTL always returns a DmmValue payload.
      return (DmmValue) resultIOCTL.getIoctlValue();

    } catch (BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
      LOG.error("Unable to retrieve DMM value", e);

      throw new MeasurementException(e.getMessage(), 99);
    }
  }

  public static void injectSignal (MeasurementDeviceImpl device, long channelHandle,
      SignalInjectionMeasurementOptions options, double offset) throws MeasurementException {
	  double[] data;
	  
	  final int POWER_SOURCE_VOLTAGE = 10; //Volts 
	  final double MAX_VOLTAGE_OUTPUT = 30; //Volts 
	  final double threshold = POWER_SOURCE_VOLTAGE;
	  
	  SignalInjectionParameterTypeValues params = options.getSignalInjectionParameterTypeValues();
	  
	  // The amplitude is half the requested voltage, so peak to peak equals the requested voltage:
	  // 10 V gives ±5 V.
	  SignalInjectionConfiguration config = new SignalInjectionConfiguration(params.getVoltage()/2, params.getFrequency(), UPDATE_PERIOD_DEFAULT, offset, DEFAULT_SAMPLES_PER_PERIOD);
	  
	  switch (params.getWaveType()) {
	
	    case SINE:
	      data = generateSinusoidalValues(config);     
	      break;
	    case SQUARE:
	      data = generateSquareValues(config);
	      break;
	    case TRIANGLE:
	      data = generateTriangleValues(config);
	      break;
	    case SAWTOOTH:
	      data = generateSawtoothValues(config);
	      break;
	    case DC:
	      // DC uses the full requested voltage as a single sample, not half of it.
	      data = generateDcSignal(params.getVoltage());
	      break;
	    default:
	      throw new UnsupportedOperationException();
	  }
	  
	  // Samples are limited to 0..10 V. Negative sine halves become 0, so only the positive half
	  // of an AC waveform is output.
	  data = applySignalInjectionCorrection(threshold, offset, data);

	  final byte[] data_byte = new byte[data.length];
	  for (int i = 0 ; i < data.length; i ++) {
		  // Scales each sample to 0..255 of the 0..threshold range, as getSignalInjectionConfig does
		  // for its gain's full scale.
		  data_byte[i] = (byte)(WAVEFORM_MAX * (data[i] / threshold));
	  }
	  
	  try {
		  JMmApiInterface jmmapi = device.getjMmApiInterface();
		  jmmapi.JMMWriteChannel(channelHandle, data_byte);
	    	
	    } catch (BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
          LOG.error("Unable to inject signal", e);

          throw new MeasurementException(e.getMessage(), 99);
      }
	}
	
  private static double[] generateDcSignal(final double voltage) {
	  
	  return new double[] {voltage};
	  
  }
  
  
  private static double[] generateSquareValues(final SignalInjectionConfiguration config) {
	  
	  double[] values = generateSinusoidalValues(config);
	  double amplitude = config.getAmplitude();
	  
	  for (int i = 0; i < values.length; i++) {
		  // Each sine sample becomes +amplitude or -amplitude by its sign. The first sample, at
		  // time 0, is exactly 0 and stays 0.
		  values[i] = (amplitude * Math.signum(values[i]));
	  }
	  
	  return values;
  }
  
  private static double[] generateTriangleValues(final SignalInjectionConfiguration config) {
	  
	  int samplesPerPeriod = config.getSamplesPerPeriod();
	  double[] data = new double[config.getSamplesPerPeriod()];
	  double amplitude = config.getAmplitude();
	  double time = 0;
	  double period = 1d / config.getFrequency();
	  double timeIncrement = period / (double) samplesPerPeriod;

	  double holdTime = timeIncrement * NANO_SECOND_PERIOD; // get nsec

	  // Hold time per sample in nanoseconds: 100 Hz with 100 samples gives 100_000 ns. Casting to
	  // int overflows once the hold passes about 2.1 s.
	  config.setHoldPeriod(BigInteger.valueOf((int) holdTime));
 	    
	  for (int i = 0; i < samplesPerPeriod; ++i) {
	            
	      // Triangle wave from the distance to the nearest integer; time is taken in periods, so
	      // each cycle of the shape spans one signal period.
	      double value = amplitude *
	        (1 - 4 * (float) Math.abs(Math.round(time / period - 0.25) - (time / period - 0.25)));

	      time += timeIncrement;

	      data[i] = value;
	  }

	  return data;
  }
  
  private static double[] generateSawtoothValues(final SignalInjectionConfiguration config) {
	                 
      int samplesPerPeriod = config.getSamplesPerPeriod();
      double[] data = new double[samplesPerPeriod];
      double amplitude = config.getAmplitude();
	  double time = 0;
	  double period = 1d / config.getFrequency();
	  double timeIncrement = period / (double) samplesPerPeriod;
	  
	  double holdTime = timeIncrement * NANO_SECOND_PERIOD; // get nsec

	  config.setHoldPeriod(BigInteger.valueOf((int) holdTime));
      
      for (int i = 0; i < samplesPerPeriod; ++i) {
          
          // Sawtooth in -amplitude..amplitude from the fractional part of time in periods; this
          // spans one signal period per cycle.
          double value = amplitude * 
            (2 * (time / period - (float) Math.floor(time / period + 0.5)));

          time += timeIncrement;

          data[i] = value;
      }

	  return data;

  }
  
  private static double[] applySignalInjectionCorrection(double threshold, double offset, double[] data) {
	  List<Double> newData = new ArrayList<Double>(); 
	  
	  
	  for(int i = 0; i < data.length; i++) {
		  // Samples in range are kept. Out-of-range samples, including those out of range only
		  // because of the offset, fall into one of the two clamps.
		  if ( data[i] + offset >= 0 && data[i] + offset <= threshold) {
			  newData.add(data[i]);
		  } else if (data[i] + offset < 0) {
			  newData.add(0.0d);
		  } else if (data[i] + offset > threshold) {
			  newData.add(threshold);
		  }
	  }
	  
	  // Convert back to primitive
	  double[] newArray = new double[newData.size()];
	  for(int j = 0; j < newData.size(); j++) {
		  newArray[j] = newData.get(j);
	  }
	  
	  return newArray;
  }
  
  /**
   * Builds the waveform and gain without writing to the device. The range limit follows the gain
   * (gain × 5 V) instead of the fixed 10 V used by injectSignal.
   */
  public static SignalInjectionConfiguration getSignalInjectionConfig(
		  MeasurementDeviceImpl device, long channelHandle,
	      SignalInjectionMeasurementOptions options, double offset) throws MeasurementException {
	  double[] data;
	  byte[] data_byte;
	  
	  SignalInjectionParameterTypeValues params = options.getSignalInjectionParameterTypeValues();
	  
	  SignalInjectionConfiguration config = new SignalInjectionConfiguration(params.getVoltage()/2, params.getFrequency(), UPDATE_PERIOD_DEFAULT, offset, DEFAULT_SAMPLES_PER_PERIOD);
	  
	  int gain = calculateGain(params.getVoltage());
	  // This value is computed but never applied to the samples.
	  double multiplier = calculateVoltageMultiplier(gain, params.getVoltage());
	  
	  final double threshold = gain * OUTPUT_MAX_PRE_GAIN;
	  
	  BigInteger holdTime = UPDATE_PERIOD_DEFAULT;
	  int samplesPerPeriod = DEFAULT_SAMPLES_PER_PERIOD;
	  
	  
	  switch (params.getWaveType()) {
	
	    case SINE:
	      data = generateSinusoidalValues(config);     
	      break;
	    case SQUARE:
	      data = generateSquareValues(config);
	      break;
	    case TRIANGLE:
	      data = generateTriangleValues(config);
	      break;
	    case SAWTOOTH:
	      data = generateSawtoothValues(config);
	      break;
	    case DC:
	      data = generateDcSignal(params.getVoltage());
	      break;
	    default:
	      throw new UnsupportedOperationException();
	  }
	  
	  data = applySignalInjectionCorrection(threshold, offset, data);

	  // Scale each sample to the 0..255 range of the generator output
	  data_byte = new byte[data.length];
	  for (int i = 0 ; i < data.length; i ++) {
		  // Scales each sample to 0..255 of the gain's full scale, for example 2.5 V at gain 1
		  // gives 127. Values above 127 wrap negative in a signed byte.
		  data_byte[i] = (byte)(WAVEFORM_MAX * (data[i]/(OUTPUT_MAX_PRE_GAIN *gain)));
	  }
	  
	  config.setWaveform(data_byte);
	  config.setGain(gain);
	  
	  return config;
  }
  
  private static int calculateGain(float voltage) throws MeasurementException {
	  // Gain multipliers for different channels
	  // Gain defaults to power supply output V * 1 unless that is exceeded
	  // Gain can be 1, 2, 3, 6
	  double voltageRaw = voltage;
	    
	  // Voltages of 15 or more are over the safe output and are rejected.
	  if (voltageRaw < SAFE_MAX_OUT) {
	    // Allow 1.5 scale on voltage
	    voltageRaw = voltageRaw + voltageRaw/2;
	    
	    if (voltageRaw <= OUTPUT_MAX_PRE_GAIN) {
	      return FRQ_GEN_GAIN[0];
	    } else if (voltageRaw <= OUTPUT_MAX_PRE_GAIN * 2) {
	      return FRQ_GEN_GAIN[1];
	    } else if (voltageRaw <= OUTPUT_MAX_PRE_GAIN * 3) {
	      return FRQ_GEN_GAIN[2];
	    } else if (voltageRaw > OUTPUT_MAX_PRE_GAIN * 3) {
	      return FRQ_GEN_GAIN[3];
	    }
	  }
	  
	  throw new MeasurementException("Requested voltage " + voltage + " V is not below the safe maximum of "
	      + SAFE_MAX_OUT + " V", MeasurementException.ERR_INVALID_PARAMETER);
  }
  
  private static double calculateVoltageMultiplier(double gain, double voltage) {

	  double adjustedOutput = gain * OUTPUT_MAX_PRE_GAIN;
	  double scaling = voltage / adjustedOutput;
	  
	  return scaling;
  }

  /**
   * This method generates set(s) of values for the given {@code SignalInjectionConfiguration}
   * as a Sinusoidal Waveform.
   *
   * @param config This object contains the setup information of the waveform.
   * @return A set of {@code double} values based on the given configuration.
   */
  private static double[] generateSinusoidalValues(final SignalInjectionConfiguration config) {

    double[] data = new double[config.getSamplesPerPeriod()];

    double amplitude = config.getAmplitude();
    double frequency = config.getFrequency();
    double time = 0;
    double period = 1d / frequency;
    double samplesPerPeriod = (double) config.getSamplesPerPeriod();
    double timeIncrement = period / samplesPerPeriod;
	// The cast to int overflows for hold times over about 2.1 s, which means frequencies below
	// about 0.005 Hz with 100 samples.
	double holdTime = timeIncrement * NANO_SECOND_PERIOD; // get nsec
	
	config.setHoldPeriod(BigInteger.valueOf((int) holdTime));
    
    for (int i = 0; i < samplesPerPeriod; ++i) {

        double value = amplitude * Math.sin(2 * Math.PI * frequency * time);

      time += timeIncrement;

      data[i] = value;
    }

    return data;
  }
}
