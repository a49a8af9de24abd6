/*
 * Declares the root contract of an object model: one typed property for each kind of node the
 * model can hold, layered on top of whatever MdxObject already contributes. Values come in three
 * shapes: references to the model's own node types, Java primitives and String, and a few library
 * types (BigInteger, XMLGregorianCalendar, Map). Apart from the first three getters, each getter
 * has a matching setter taking the same type, so a property is read and written as a plain pair.
 * Nothing in the interface links one property to another, so no call order is required. Storage,
 * defaults and checks are left to whichever class implements it.
 */
package com.melbevan.etis.runtime.mdx;

import java.math.BigInteger;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Because it extends MdxObject, any MdxRoot can be passed wherever an MdxObject is expected; the
 * members below only add properties. The interface holds no state of its own, so nothing here
 * promises that a later get returns the same instance or value handed to the matching set.
 */
public interface MdxRoot extends MdxObject {

    /**
     * Typed only as Object, so callers must test and cast to a concrete type before use. No setter
     * is declared, so this value can be read but not replaced through this interface.
     */
    public Object getMixed();
    /**
     * Keys and values are both plain String, so no parsing or checking of their content happens at
     * this level. With no setter, the whole map cannot be replaced here; whether entries can be
     * changed depends on the Map the implementation hands back.
     */
    public Map<String, String> getXMLNSPrefixMap();
    /**
     * Same shape and the same read-only status as the prefix map above. Callers should not assume
     * any particular key order, because the declared type is only Map.
     */
    public Map<String, String> getXSISchemaLocation();
    /**
     * Object-typed properties like this one form a plain get/set pair. The setter's parameter type
     * accepts any reference, including null, so a getter of this kind may also yield null unless
     * the implementation forbids it.
     */
    public AccessParameters getAccessParameters();
    public void setAccessParameters(AccessParameters value);
    /**
     * The property name drops the Type suffix its value type carries, so bean-style tools see this
     * property as addressSize while code searching by type must look for AddressSizeType.
     */
    public AddressSizeType getAddressSize();
    public void setAddressSize(AddressSizeType value);
    public Administration getAdministration();
    public void setAdministration(Administration value);
    public AgedCount getAgedCount();
    public void setAgedCount(AgedCount value);
    public AgingCounter getAgingCounter();
    public void setAgingCounter(AgingCounter value);
    public ApplicationDiagnostics getApplicationDiagnostics();
    public void setApplicationDiagnostics(ApplicationDiagnostics value);
    public ApplicationLayer getApplicationLayer();
    public void setApplicationLayer(ApplicationLayer value);
    public ApplicationLayerTimingParameters getApplicationLayerTimingParameters();
    public void setApplicationLayerTimingParameters(ApplicationLayerTimingParameters value);
    /**
     * A short spans -32768 to 32767, so any value from 0 to 255 fits without sign trouble; for
     * example 200 is stored and read back as 200.
     */
    public short getAsciiFillValue();
    public void setAsciiFillValue(short value);
    public AsciiParameters getAsciiParameters();
    public void setAsciiParameters(AsciiParameters value);
    /**
     * Java's byte is signed, so values above 127 come back negative: a stored 0xFF reads as -1.
     * Use value & 0xFF to get 255 back as an int.
     */
    public byte getBcdFillValue();
    public void setBcdFillValue(byte value);
    public BcdParameters getBcdParameters();
    public void setBcdParameters(BcdParameters value);
    public BootloaderDiagnostics getBootloaderDiagnostics();
    public void setBootloaderDiagnostics(BootloaderDiagnostics value);
    public Bs getBs();
    public void setBs(Bs value);
    /**
     * Primitive long cannot be null, so through this interface an offset that was never set cannot
     * be told apart from one set to 0.
     */
    public long getByteOffset();
    public void setByteOffset(long value);
    /**
     * Same primitive rule as the offset: 0 and unset look alike. The type also permits negative
     * sizes, so any range check belongs to callers or implementations.
     */
    public long getByteSize();
    public void setByteSize(long value);
    /**
     * A double can also carry NaN or an infinity, and the signature excludes neither; compare with
     * Double.compare or isNaN rather than == when NaN may appear.
     */
    public double getCallRateOfScheduler();
    public void setCallRateOfScheduler(double value);
    public Cdid getCdid();
    public void setCdid(Cdid value);
    public CdpMsb getCdpMsb();
    public void setCdpMsb(CdpMsb value);
    public Circuitry getCircuitry();
    public void setCircuitry(Circuitry value);
    public Cmd getCmd();
    public void setCmd(Cmd value);
    public CmdParam getCmdParam();
    public void setCmdParam(CmdParam value);
    public CmdRequestParameters getCmdRequestParameters();
    public void setCmdRequestParameters(CmdRequestParameters value);
    public CmdResponseParameters getCmdResponseParameters();
    public void setCmdResponseParameters(CmdResponseParameters value);
    public CmdStartParameters getCmdStartParameters();
    public void setCmdStartParameters(CmdStartParameters value);
    public CmdType getCmdType();
    public void setCmdType(CmdType value);
    public CommandIdentifiers getCommandIdentifiers();
    public void setCommandIdentifiers(CommandIdentifiers value);
    /**
     * String properties such as this one may be null as far as the type goes. An empty string and
     * null are different values to Java code reading them.
     */
    public String getComment();
    public void setComment(String value);
    public ConfigurationData getConfigurationData();
    public void setConfigurationData(ConfigurationData value);
    public Connector getConnector();
    public void setConnector(Connector value);
    public ControlRange getControlRange();
    public void setControlRange(ControlRange value);
    public Controllable getControllable();
    public void setControllable(Controllable value);
    public DataDefinition getDataDefinition();
    public void setDataDefinition(DataDefinition value);
    public DataFormatIdentifier getDataFormatIdentifier();
    public void setDataFormatIdentifier(DataFormatIdentifier value);
    public DataFormatIdentifiersSupported getDataFormatIdentifiersSupported();
    public void setDataFormatIdentifiersSupported(DataFormatIdentifiersSupported value);
    public DataIdentifiers getDataIdentifiers();
    public void setDataIdentifiers(DataIdentifiers value);
    /**
     * Stored as a signed 64-bit long, so the range is bounded by Long.MAX_VALUE and negative
     * values are not ruled out by the type.
     */
    public long getDataRate();
    public void setDataRate(long value);
    public DataType getDataType();
    public void setDataType(DataType value);
    /**
     * No java.util.Date import exists and java.lang has no Date, so this Date resolves to a type
     * in this same package, not the standard library class.
     */
    public Date getDate();
    public void setDate(Date value);
    public DateApproved getDateApproved();
    public void setDateApproved(DateApproved value);
    public DateWeek getDateWeek();
    public void setDateWeek(DateWeek value);
    /**
     * BigInteger is unbounded and, unlike the long properties, can be null. Compare values with
     * equals or compareTo, not ==; converting with intValueExact throws ArithmeticException if the
     * value does not fit in an int.
     */
    public BigInteger getDay();
    public void setDay(BigInteger value);
    public String getDefaultValue();
    public void setDefaultValue(String value);
    public long getDeltaP2();
    public void setDeltaP2(long value);
    public DepRange getDepRange();
    public void setDepRange(DepRange value);
    public DepValue getDepValue();
    public void setDepValue(DepValue value);
    public Dependencies getDependencies();
    public void setDependencies(Dependencies value);
    public Dependency getDependency();
    public void setDependency(Dependency value);
    public DependencyValue getDependencyValue();
    public void setDependencyValue(DependencyValue value);
    public String getDescription();
    public void setDescription(String value);
    public String getDevStatus();
    public void setDevStatus(String value);
    public Deviation getDeviation();
    public void setDeviation(Deviation value);
    public String getDeviationNumber();
    public void setDeviationNumber(String value);
    public DiagnosticTroubleCodes getDiagnosticTroubleCodes();
    public void setDiagnosticTroubleCodes(DiagnosticTroubleCodes value);
    public Did getDid();
    public void setDid(Did value);
    public DidType getDidType();
    public void setDidType(DidType value);
    public DidsSupportedByFreezeFrame getDidsSupportedByFreezeFrame();
    public void setDidsSupportedByFreezeFrame(DidsSupportedByFreezeFrame value);
    public DidsSupportedBySnapshot getDidsSupportedBySnapshot();
    public void setDidsSupportedBySnapshot(DidsSupportedBySnapshot value);
    /**
     * As with Date, Document is not imported from any library here, so it names a type in this
     * package rather than a DOM document.
     */
    public Document getDocument();
    public void setDocument(Document value);
    public String getDocumentNumber();
    public void setDocumentNumber(String value);
    public Downloadable getDownloadable();
    public void setDownloadable(Downloadable value);
    public Dtc getDtc();
    public void setDtc(Dtc value);
    /**
     * Boolean properties use the is prefix for the getter and set for the setter, the JavaBeans
     * convention, so the property name is dtcContinuousMonitoringSupported. As a primitive, false
     * and never set look the same.
     */
    public boolean isDtcContinuousMonitoringSupported();
    public void setDtcContinuousMonitoringSupported(boolean value);
    public DtcContinuousParameters getDtcContinuousParameters();
    public void setDtcContinuousParameters(DtcContinuousParameters value);
    public DtcExtendedDataRecord getDtcExtendedDataRecord();
    public void setDtcExtendedDataRecord(DtcExtendedDataRecord value);
    public DtcExtendedDataRecordsSupported getDtcExtendedDataRecordsSupported();
    public void setDtcExtendedDataRecordsSupported(DtcExtendedDataRecordsSupported value);
    public DtcFailureInfo getDtcFailureInfo();
    public void setDtcFailureInfo(DtcFailureInfo value);
    public DtcFailureType getDtcFailureType();
    public void setDtcFailureType(DtcFailureType value);
    public DtcFailureTypesSupported getDtcFailureTypesSupported();
    public void setDtcFailureTypesSupported(DtcFailureTypesSupported value);
    /**
     * Another signed byte, so the same masking applies: a stored 0x80 reads as -128 and becomes
     * 128 after & 0xFF.
     */
    public byte getDtcFormatIdentifierSupported();
    public void setDtcFormatIdentifierSupported(byte value);
    public DtcFtb getDtcFtb();
    public void setDtcFtb(DtcFtb value);
    public String getDtcMonitoringCycle();
    public void setDtcMonitoringCycle(String value);
    public long getDtcNumberFreezeFramesSupported();
    public void setDtcNumberFreezeFramesSupported(long value);
    public DtcOperationCycle getDtcOperationCycle();
    public void setDtcOperationCycle(DtcOperationCycle value);
    public DtcOperationCyclesSupported getDtcOperationCyclesSupported();
    public void setDtcOperationCyclesSupported(DtcOperationCyclesSupported value);
    public DtcRoutineFailCriteria getDtcRoutineFailCriteria();
    public void setDtcRoutineFailCriteria(DtcRoutineFailCriteria value);
    public DtcRoutineMonitoringSupported getDtcRoutineMonitoringSupported();
    public void setDtcRoutineMonitoringSupported(DtcRoutineMonitoringSupported value);
    public DtcSnapshotRecord getDtcSnapshotRecord();
    public void setDtcSnapshotRecord(DtcSnapshotRecord value);
    public DtcSnapshotSupported getDtcSnapshotSupported();
    public void setDtcSnapshotSupported(DtcSnapshotSupported value);
    public DtcStatusBit getDtcStatusBit();
    public void setDtcStatusBit(DtcStatusBit value);
    public DtcStatusBitsSupported getDtcStatusBitsSupported();
    public void setDtcStatusBitsSupported(DtcStatusBitsSupported value);
    public DtcStatusField getDtcStatusField();
    public void setDtcStatusField(DtcStatusField value);
    public DtcWarningIndicator getDtcWarningIndicator();
    public void setDtcWarningIndicator(DtcWarningIndicator value);
    public DtcWarningIndicatorsSupported getDtcWarningIndicatorsSupported();
    public void setDtcWarningIndicatorsSupported(DtcWarningIndicatorsSupported value);
    public EcccData getEcccData();
    public void setEcccData(EcccData value);
    public EcccParamNumber getEcccParamNumber();
    public void setEcccParamNumber(EcccParamNumber value);
    public String getEcuConnectorPin();
    public void setEcuConnectorPin(String value);
    public EcuData getEcuData();
    public void setEcuData(EcuData value);
    public String getEcuFaultAction();
    public void setEcuFaultAction(String value);
    public EcuName getEcuName();
    public void setEcuName(EcuName value);
    public boolean isEcuSoftwareAffected();
    public void setEcuSoftwareAffected(boolean value);
    public String getEncryptedBytes();
    public void setEncryptedBytes(String value);
    public EnumMember getEnumMember();
    public void setEnumMember(EnumMember value);
    /**
     * A primitive long sits alongside the object-typed EnumMember property above; the two are
     * separate slots and nothing here keeps them consistent.
     */
    public long getEnumValue();
    public void setEnumValue(long value);
    public EnumeratedParameters getEnumeratedParameters();
    public void setEnumeratedParameters(EnumeratedParameters value);
    public ExtendedDataParameters getExtendedDataParameters();
    public void setExtendedDataParameters(ExtendedDataParameters value);
    /**
     * The long type allows negative counts; 0 doubles as the value seen when nothing was set.
     */
    public long getFalseAccessAttempts();
    public void setFalseAccessAttempts(long value);
    public FalseAccessData getFalseAccessData();
    public void setFalseAccessData(FalseAccessData value);
    /**
     * Same long type and the same lack of an unset marker as the attempt count above.
     */
    public long getFalseAccessDelay();
    public void setFalseAccessDelay(long value);
    public FaultRepairInformation getFaultRepairInformation();
    public void setFaultRepairInformation(FaultRepairInformation value);
    public String getFaultSymptom();
    public void setFaultSymptom(String value);
    /**
     * The decrement and increment values are independent doubles; no sign or ordering between them
     * is enforced by the interface.
     */
    public double getFdcDecValue();
    public void setFdcDecValue(double value);
    public double getFdcIncValue();
    public void setFdcIncValue(double value);
    public String getFdcPassFailCriteria();
    public void setFdcPassFailCriteria(String value);
    public String getFieldValue();
    public void setFieldValue(String value);
    /**
     * Held in a short like the ASCII fill value, so 0 to 255 fits without sign handling. It is a
     * separate slot from the FixedBytes object on the next pair.
     */
    public short getFixedByte();
    public void setFixedByte(short value);
    public FixedBytes getFixedBytes();
    public void setFixedBytes(FixedBytes value);
    public FreezeFrameRecordData getFreezeFrameRecordData();
    public void setFreezeFrameRecordData(FreezeFrameRecordData value);
    public long getFunctionalAddress();
    public void setFunctionalAddress(long value);
    public FunctionalAddressingSupported getFunctionalAddressingSupported();
    public void setFunctionalAddressingSupported(FunctionalAddressingSupported value);
    public FunctionalResponder getFunctionalResponder();
    public void setFunctionalResponder(FunctionalResponder value);
    public boolean isGateway();
    public void setGateway(boolean value);
    public GccData getGccData();
    public void setGccData(GccData value);
    /**
     * Unlike most numeric properties here this one is an int. Passing a long requires a narrowing
     * cast that drops the high 32 bits: (int) 0x1_0000_0001L gives 1.
     */
    public int getGroupOfDtcSupported();
    public void setGroupOfDtcSupported(int value);
    public IoControlParameter getIoControlParameter();
    public void setIoControlParameter(IoControlParameter value);
    public JlrvcParmNumber getJlrvcParmNumber();
    public void setJlrvcParmNumber(JlrvcParmNumber value);
    public Justification getJustification();
    public void setJustification(Justification value);
    /**
     * Nothing ties this to getMostSigBit below; a least-significant value larger than the
     * most-significant one is accepted by the types alike.
     */
    public long getLeastSigBit();
    public void setLeastSigBit(long value);
    public LegislatedDiagnostics getLegislatedDiagnostics();
    public void setLegislatedDiagnostics(LegislatedDiagnostics value);
    public long getMaxActivePeriodicIds();
    public void setMaxActivePeriodicIds(long value);
    /**
     * Each min/max pair in this interface, such as this one with getMinControlValue, is two
     * unrelated doubles here; any check that min does not exceed max lies outside the interface.
     */
    public double getMaxControlValue();
    public void setMaxControlValue(double value);
    public double getMaxDepValue();
    public void setMaxDepValue(double value);
    public long getMaxElementsInRequest();
    public void setMaxElementsInRequest(long value);
    public long getMaxMemorySizeParameter();
    public void setMaxMemorySizeParameter(long value);
    public MaxMsgSize getMaxMsgSize();
    public void setMaxMsgSize(MaxMsgSize value);
    public long getMaxPeriodicIdSize();
    public void setMaxPeriodicIdSize(long value);
    public double getMaxReadValue();
    public void setMaxReadValue(double value);
    public long getMaxReferencedElements();
    public void setMaxReferencedElements(long value);
    public long getMaxRoutineRunTime();
    public void setMaxRoutineRunTime(long value);
    public double getMaxWriteValue();
    public void setMaxWriteValue(double value);
    /**
     * The root exposes an Mdx node as one more ordinary property, with the same nullable get/set
     * pair as the other object-typed members.
     */
    public Mdx getMdx();
    public void setMdx(Mdx value);
    public long getMemoryAddressParameterLength();
    public void setMemoryAddressParameterLength(long value);
    /**
     * The property is named memoryArchitecture but its type is ConstraintEndian, so code looking
     * it up by type name will not find a type called MemoryArchitecture.
     */
    public ConstraintEndian getMemoryArchitecture();
    public void setMemoryArchitecture(ConstraintEndian value);
    public MemoryArea getMemoryArea();
    public void setMemoryArea(MemoryArea value);
    public MemoryAreas getMemoryAreas();
    public void setMemoryAreas(MemoryAreas value);
    public MemoryParam getMemoryParam();
    public void setMemoryParam(MemoryParam value);
    public MemorySelectionSupported getMemorySelectionSupported();
    public void setMemorySelectionSupported(MemorySelectionSupported value);
    public MemorySizeParameter getMemorySizeParameter();
    public void setMemorySizeParameter(MemorySizeParameter value);
    public long getMemorySizeParameterLength();
    public void setMemorySizeParameterLength(long value);
    public String getMilestone();
    public void setMilestone(String value);
    /**
     * Read back alongside getMaxControlValue; as doubles, both may hold NaN, which compares false
     * against everything and would slip past a plain less-than check.
     */
    public double getMinControlValue();
    public void setMinControlValue(double value);
    public double getMinDepValue();
    public void setMinDepValue(double value);
    /**
     * A long like its max counterpart; the memory size parameter also exists as a
     * MemorySizeParameter object, a separate slot.
     */
    public long getMinMemorySizeParameter();
    public void setMinMemorySizeParameter(long value);
    public double getMinReadValue();
    public void setMinReadValue(double value);
    public double getMinWriteValue();
    public void setMinWriteValue(double value);
    public Monitors getMonitors();
    public void setMonitors(Monitors value);
    /**
     * java.time.Month is not imported, so Month here is this package's own type.
     */
    public Month getMonth();
    public void setMonth(Month value);
    public long getMostSigBit();
    public void setMostSigBit(long value);
    public NBsTimeout getNBsTimeout();
    public void setNBsTimeout(NBsTimeout value);
    public NCrTimeout getNCrTimeout();
    public void setNCrTimeout(NCrTimeout value);
    public String getName();
    public void setName(String value);
    public NegativeResponseCode getNegativeResponseCode();
    public void setNegativeResponseCode(NegativeResponseCode value);
    public NegativeResponseCodes getNegativeResponseCodes();
    public void setNegativeResponseCodes(NegativeResponseCodes value);
    public NegativeResponseCodesSupported getNegativeResponseCodesSupported();
    public void setNegativeResponseCodesSupported(NegativeResponseCodesSupported value);
    public NetworkLayer getNetworkLayer();
    public void setNetworkLayer(NetworkLayer value);
    public Note getNote();
    public void setNote(Note value);
    public Nrc getNrc();
    public void setNrc(Nrc value);
    public long getNumUudtPerScheduleCall();
    public void setNumUudtPerScheduleCall(long value);
    public NumericParameters getNumericParameters();
    public void setNumericParameters(NumericParameters value);
    public NumericRanges getNumericRanges();
    public void setNumericRanges(NumericRanges value);
    public OemTestStatus getOemTestStatus();
    public void setOemTestStatus(OemTestStatus value);
    /**
     * A double with no default beyond 0.0 for a primitive, so an unset offset reads the same as an
     * offset of zero.
     */
    public double getOffset();
    public void setOffset(double value);
    public OnBoardDiagnosticData getOnBoardDiagnosticData();
    public void setOnBoardDiagnosticData(OnBoardDiagnosticData value);
    public OperationCycle getOperationCycle();
    public void setOperationCycle(OperationCycle value);
    public String getOriginator();
    public void setOriginator(String value);
    public P2Max getP2Max();
    public void setP2Max(P2Max value);
    public P2StarMax getP2StarMax();
    public void setP2StarMax(P2StarMax value);
    public P3Min getP3Min();
    public void setP3Min(P3Min value);
    public P4Max getP4Max();
    public void setP4Max(P4Max value);
    public P4Min getP4Min();
    public void setP4Min(P4Min value);
    public Periodic getPeriodic();
    public void setPeriodic(Periodic value);
    public double getPeriodicRate();
    public void setPeriodicRate(double value);
    /**
     * Addresses are signed longs. Any unsigned 32-bit address, up to 4294967295, fits without
     * change; only values above Long.MAX_VALUE would not.
     */
    public long getPhysicalAddress();
    public void setPhysicalAddress(long value);
    public PhysicalAddressingSupported getPhysicalAddressingSupported();
    public void setPhysicalAddressingSupported(PhysicalAddressingSupported value);
    public PhysicalAndLinkLayer getPhysicalAndLinkLayer();
    public void setPhysicalAndLinkLayer(PhysicalAndLinkLayer value);
    public Pin getPin();
    public void setPin(Pin value);
    public PossibleCause getPossibleCause();
    public void setPossibleCause(PossibleCause value);
    public ProcedureStep getProcedureStep();
    public void setProcedureStep(ProcedureStep value);
    public Protocol getProtocol();
    public void setProtocol(Protocol value);
    public String getPublisher();
    public void setPublisher(String value);
    /**
     * High and low bounds are independent doubles; the interface does not require low to be at
     * most high.
     */
    public double getRangeHigh();
    public void setRangeHigh(double value);
    public double getRangeLow();
    public void setRangeLow(double value);
    public ReadRange getReadRange();
    public void setReadRange(ReadRange value);
    public ReadableType getReadable();
    public void setReadable(ReadableType value);
    public String getRepair();
    public void setRepair(String value);
    public RequestSeedSf getRequestSeedSf();
    public void setRequestSeedSf(RequestSeedSf value);
    /**
     * A primitive boolean, so reading false cannot show whether the flag was set to false or never
     * set.
     */
    public boolean isRequiredForEol();
    public void setRequiredForEol(boolean value);
    /**
     * Same convention and the same unset-versus-false ambiguity as the flag above.
     */
    public boolean isRequiredForService();
    public void setRequiredForService(boolean value);
    public Resolution getResolution();
    public void setResolution(Resolution value);
    public long getResponseAddress();
    public void setResponseAddress(long value);
    public boolean isRestartWhileRunning();
    public void setRestartWhileRunning(boolean value);
    public ResultsInvalidationConditions getResultsInvalidationConditions();
    public void setResultsInvalidationConditions(ResultsInvalidationConditions value);
    public Routine getRoutine();
    public void setRoutine(Routine value);
    public RoutineIdentifiers getRoutineIdentifiers();
    public void setRoutineIdentifiers(RoutineIdentifiers value);
    public RoutineParam getRoutineParam();
    public void setRoutineParam(RoutineParam value);
    public RoutineRequestParameters getRoutineRequestParameters();
    public void setRoutineRequestParameters(RoutineRequestParameters value);
    public RoutineRequestResultsParameters getRoutineRequestResultsParameters();
    public void setRoutineRequestResultsParameters(RoutineRequestResultsParameters value);
    public RoutineResponseParameters getRoutineResponseParameters();
    public void setRoutineResponseParameters(RoutineResponseParameters value);
    public RoutineStartParameters getRoutineStartParameters();
    public void setRoutineStartParameters(RoutineStartParameters value);
    public RoutineStopParameters getRoutineStopParameters();
    public void setRoutineStopParameters(RoutineStopParameters value);
    public S3ServerTimeout getS3ServerTimeout();
    public void setS3ServerTimeout(S3ServerTimeout value);
    public long getSamplesSnapshotDataPerRecord();
    public void setSamplesSnapshotDataPerRecord(long value);
    public Scalable getScalable();
    public void setScalable(Scalable value);
    public long getSecondaryFunctionalAddress();
    public void setSecondaryFunctionalAddress(long value);
    public SecurityData getSecurityData();
    public void setSecurityData(SecurityData value);
    public SecurityLevel getSecurityLevel();
    public void setSecurityLevel(SecurityLevel value);
    public SecurityLevelsSupported getSecurityLevelsSupported();
    public void setSecurityLevelsSupported(SecurityLevelsSupported value);
    public SendKeySf getSendKeySf();
    public void setSendKeySf(SendKeySf value);
    /**
     * The max and min sequence values are unrelated longs as far as the types go; ordering between
     * them is not enforced here.
     */
    public long getSequenceMax();
    public void setSequenceMax(long value);
    public long getSequenceMin();
    public void setSequenceMin(long value);
    public SequenceOf getSequenceOf();
    public void setSequenceOf(SequenceOf value);
    public Service getService();
    public void setService(Service value);
    /**
     * Each of these service parameter properties has its own distinct type, and no common
     * supertype for them is declared in this interface, so generic handling must call each getter
     * separately.
     */
    public Service14SpecificParameters getService14SpecificParameters();
    public void setService14SpecificParameters(Service14SpecificParameters value);
    public Service19SpecificParameters getService19SpecificParameters();
    public void setService19SpecificParameters(Service19SpecificParameters value);
    public Service22SpecificParameters getService22SpecificParameters();
    public void setService22SpecificParameters(Service22SpecificParameters value);
    public Service23SpecificParameters getService23SpecificParameters();
    public void setService23SpecificParameters(Service23SpecificParameters value);
    public Service2aSpecificParameters getService2aSpecificParameters();
    public void setService2aSpecificParameters(Service2aSpecificParameters value);
    public Service2cSpecificParameters getService2cSpecificParameters();
    public void setService2cSpecificParameters(Service2cSpecificParameters value);
    public Service2fSpecificParameters getService2fSpecificParameters();
    public void setService2fSpecificParameters(Service2fSpecificParameters value);
    public Service34SpecificParameters getService34SpecificParameters();
    public void setService34SpecificParameters(Service34SpecificParameters value);
    public Service35SpecificParameters getService35SpecificParameters();
    public void setService35SpecificParameters(Service35SpecificParameters value);
    public Service3bSpecificParameters getService3bSpecificParameters();
    public void setService3bSpecificParameters(Service3bSpecificParameters value);
    public Service3dSpecificParameters getService3dSpecificParameters();
    public void setService3dSpecificParameters(Service3dSpecificParameters value);
    public ServicesSupported getServicesSupported();
    public void setServicesSupported(ServicesSupported value);
    public Session getSession();
    public void setSession(Session value);
    public SessionsSupported getSessionsSupported();
    public void setSessionsSupported(SessionsSupported value);
    public String getShortname();
    public void setShortname(String value);
    public SnapshotParameters getSnapshotParameters();
    public void setSnapshotParameters(SnapshotParameters value);
    public SnapshotRecordData getSnapshotRecordData();
    public void setSnapshotRecordData(SnapshotRecordData value);
    public String getSpecialConsiderations();
    public void setSpecialConsiderations(String value);
    public SprSupported getSprSupported();
    public void setSprSupported(SprSupported value);
    public String getSsdsNoticeNumber();
    public void setSsdsNoticeNumber(String value);
    public String getSsdsPartNumber();
    public void setSsdsPartNumber(String value);
    public StMin getStMin();
    public void setStMin(StMin value);
    public long getStartAddress();
    public void setStartAddress(long value);
    public SubField getSubField();
    public void setSubField(SubField value);
    /**
     * A plain long, so 0 is also what an unset value reads as.
     */
    public long getSubNode();
    public void setSubNode(long value);
    public SubParmMsb getSubParmMsb();
    public void setSubParmMsb(SubParmMsb value);
    public SubfunctionParameter getSubfunctionParameter();
    public void setSubfunctionParameter(SubfunctionParameter value);
    public SubfunctionsSupported getSubfunctionsSupported();
    public void setSubfunctionsSupported(SubfunctionsSupported value);
    public SupplierTestStatus getSupplierTestStatus();
    public void setSupplierTestStatus(SupplierTestStatus value);
    public String getTest();
    public void setTest(String value);
    public String getTestPeriod();
    public void setTestPeriod(String value);
    public TestRunCriteria getTestRunCriteria();
    public void setTestRunCriteria(TestRunCriteria value);
    public String getTestSpecification();
    public void setTestSpecification(String value);
    public TestStatus getTestStatus();
    public void setTestStatus(TestStatus value);
    public String getTestSwVersion();
    public void setTestSwVersion(String value);
    public Tests getTests();
    public void setTests(Tests value);
    public TransmissionModeSupported getTransmissionModeSupported();
    public void setTransmissionModeSupported(TransmissionModeSupported value);
    public String getTransmissionRate();
    public void setTransmissionRate(String value);
    public String getUnavailableFunctionality();
    public void setUnavailableFunctionality(String value);
    public UncontrollableEnumValues getUncontrollableEnumValues();
    public void setUncontrollableEnumValues(UncontrollableEnumValues value);
    public UnitAndScalingDefinition getUnitAndScalingDefinition();
    public void setUnitAndScalingDefinition(UnitAndScalingDefinition value);
    public Units getUnits();
    public void setUnits(Units value);
    public UnitsAndScaling getUnitsAndScaling();
    public void setUnitsAndScaling(UnitsAndScaling value);
    public Uploadable getUploadable();
    public void setUploadable(Uploadable value);
    /**
     * Held as a long like the other address properties; the related response addresses live in a
     * separate UudtResponseAddresses object.
     */
    public long getUudtAddress();
    public void setUudtAddress(long value);
    public UudtResponseAddresses getUudtResponseAddresses();
    public void setUudtResponseAddresses(UudtResponseAddresses value);
    public String getVersion();
    public void setVersion(String value);
    public WarningIndicator getWarningIndicator();
    public void setWarningIndicator(WarningIndicator value);
    public WarningIndicatorsRequested getWarningIndicatorsRequested();
    public void setWarningIndicatorsRequested(WarningIndicatorsRequested value);
    /**
     * Like getDay, an unbounded and nullable BigInteger; use equals or compareTo for comparisons
     * and intValueExact when an int is needed.
     */
    public BigInteger getWeek();
    public void setWeek(BigInteger value);
    public WriteRange getWriteRange();
    public void setWriteRange(WriteRange value);
    public Writeable getWriteable();
    public void setWriteable(Writeable value);
    /**
     * The year is carried as a full XMLGregorianCalendar rather than a number; its getYear()
     * returns an int, and fields never set report DatatypeConstants.FIELD_UNDEFINED.
     */
    public XMLGregorianCalendar getYear();
    /**
     * The parameter accepts null, which is the only way through this interface to express a
     * missing year, since there is no primitive form.
     */
    public void setYear(XMLGregorianCalendar value);

}
