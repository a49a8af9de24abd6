/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the API's constants, as the
 * nested enums the program uses, each with its numeric ID.
 */
package com.bosch.vcmm.measurement.vo;

public final class JMmApiConstants {

    private JMmApiConstants() {
    }

    /** Channels: 1-4 are the scope/DMM channels, DLC the diagnostic-link monitor. */
    public enum MM_API_CH_ID {
        MM_CH_NULL(0), MM_CH_1(1), MM_CH_2(2), MM_CH_3(3), MM_CH_4(4), MM_CH_DLC(5);

        private final int id;

        MM_API_CH_ID(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }

        public static MM_API_CH_ID getById(int id) {
            for (MM_API_CH_ID c : values()) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }
    }

    /** Probe IDs, as reported in {@link MmApiProbeItem#getProbeID()}. */
    public enum MM_API_PRB_ID {
        PRB_NONE(0), PRB_LEAD_RED(1), PRB_LEAD_BLUE(2), PRB_LEAD_YELLOW(3), PRB_LEAD_GREEN(4), PRB_TICK_LED(5),
        PRB_LOW_APM(6), PRB_HIGH_APM(7), PRB_TEMPERATURE(8), PRB_IGN_RED(9), PRB_IGN_BLUE(10), PRB_IGN_YELLOW(11),
        PRB_IGN_GREEN(12), PRB_ACCEL_METER(13), PRB_PHOTO_TACH(14), PRB_STROB_LOOP(15), PRB_PVT(16),
        PRB_ACCEL_METER_2(17), PRB_BNC(18);

        private final int id;

        MM_API_PRB_ID(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    /** Kind of value an IOCTL item carries. */
    public enum MM_API_IOCTL_TYPE {
        MM_IOCTL_ENUM(0), MM_IOCTL_UNUM32(1), MM_IOCTL_SNUM32(2), MM_IOCTL_UNUM64(3), MM_IOCTL_SNUM64(4),
        MM_IOCTL_DMM_VALUE(5), MM_IOCTL_TRIG_INIT_2(6), MM_IOCTL_TRIG_UPDT_2(7), MM_IOCTL_CAPTURE_BUFFER_CTRL(8),
        MM_IOCTL_CAPTURE_BUFFER_CTRL_2(9);

        private final int id;

        MM_API_IOCTL_TYPE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum CH_COUPLING {
        MM_DC(0), MM_AC(1), MM_GND(2);

        private final int id;

        CH_COUPLING(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum MM_POWER {
        MM_OFF(0), MM_ON(1);

        private final int id;

        MM_POWER(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum DMM_MODE {
        DMM_VOLTAGE(0), DMM_RESISTANCE(1), DMM_DIODE(2), DMM_CONTINUITY(3);

        private final int id;

        DMM_MODE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    /** Out-of-range flag of a DMM value (same IDs as the program's OutOfRange). */
    public enum OUT_OF_RANGE {
        NOT_OOR(0), OOR_HIGH(1), OOR_LOW(2);

        private final int id;

        OUT_OF_RANGE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum SCOPE_MODE {
        MM_STREAM(0), MM_CAPTURE(1), MM_ROLL(2);

        private final int id;

        SCOPE_MODE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum SENSITIVITY {
        ST_LOW(0), ST_MEDIUM(1), ST_HIGH(2);

        private final int id;

        SENSITIVITY(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum TRIGGER_COMBINATION {
        TC_CH_A_ONLY(0), TC_CH_A_AND_B(1), TC_CH_A_OR_B(2);

        private final int id;

        TRIGGER_COMBINATION(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum TRIGGER_MODE {
        TM_NORMAL(0), TM_AUTO(1), TM_SINGLE(2);

        private final int id;

        TRIGGER_MODE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }

    public enum TRIGGER_TYPE {
        TT_DISABLED(0), TT_GREATER_THAN(1), TT_GREATER_THAN_TRANS(2), TT_LESS_THAN(3), TT_LESS_THAN_TRANS(4),
        TT_ENVELOPE(5), TT_ENVELOPE_TRANS(6), TT_ENVELOPE_INSIDE(7), TT_ENVELOPE_INSIDE_TRANS(8);

        private final int id;

        TRIGGER_TYPE(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }
    }
}
