/*
 * Models a simulated digital part with input, control and output pins, whose state is one integer
 * spread across the output pins bit by bit. The constructor creates the pins by reflection and
 * then numbers them. process() reads the inputs as a binary number, passes it through
 * calcNewOutputValue, can delay the result through the tpdValues shift register, and drives the
 * outputs. Control pins named clr, set, CS, clk and EN gate these stages in that order. Connected
 * tracks raise the changed flag and process() clears it, and -1 stands for a floating (Z) value in
 * both input and output integers.
 */
package Base;

import Parts.CompType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseComponent {

    //the following are for all component types
    private int id;
    private String name;
    private String userName;
    private CompType type;          // Comp Type
    private int tpd;                //The propagation delay in simulation time units, similar to ticks.
    private ArrayList<Pin> input;
    private ArrayList<Pin> output;
    private ArrayList<Pin> control;   // control pins such as EN, clk, CS, set, clr

    /**
     * Number of pins actually created; if reflective creation fails midway it counts only the pins
     * made before the failure.
     */
    private int pinCount;
    private int setValue;
    private int resetValue;

    private boolean changed;
    /**
     * Delay line of length tpd used by processTpd; the constructor zeroes it, while setTpd, set()
     * and reset() fill it with a known output value.
     */
    private int[] tpdValues;
    /**
     * Integer last driven onto the outputs, bit 0 on O0; it holds -1 after setOutputZ.
     */
    private int outputValue;  //possible saved value
    /**
     * Value latched by process() after a clocked update or a set/clr, and driven again whenever EN
     * allows output, so outputs recover after a Z period.
     */
    private int lastValue;
    private int count = 0;

    public BaseComponent() {
    }

    /**
     * argv holds name/level pairs for control pins. Every pin list must be built before
     * assignPinNumbers, which numbers whatever lists exist.
     */
    public BaseComponent(int nId, String nName, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        id = nId;
        name = nName;
        userName = nName;
        // A tpd of 0 gives an empty array, and processTpd then skips the delay.
        this.tpdValues = new int[tpd];
        this.tpd = tpd;
        for (int i = 0; i < tpd; i++) {
            this.tpdValues[i] = 0;
        }
        this.resetValue = resetValue;
        // Output pins do not exist yet, so only the integer is stored here; addOutputPins later
        // replaces it with 0.
        setOutputValue(resetValue);
        setLastValue(resetValue);
        changed = true;
        pinCount = 0;
        addInputPins(inQty);
        addOutputPins(outQty);
        addControlPins(argv);

        assignPinNumbers();
    }

    /**
     * Inputs are named I0, I1, ... so getInputPinByPinNumber can find them by rebuilding the name;
     * a qty of zero or less leaves the list null, which every count and lookup treats as no pins.
     */
    public final void addInputPins(int qty) {
        if (qty > 0) {
            input = new ArrayList<>();
            try {
                Class<?> claz = Global.myClassLoader.loadClass("Base.IPin");
                // Fetch the (number, name, value) constructor of that class
                Constructor<?> constructor = claz.getConstructor(int.class, String.class, Value.class);

                for (int i = 0; i < qty; i++) {
                    Pin pin = (Pin) constructor.newInstance(i, "I" + i, Value.LO);
                    input.add(pin);
                    pin.setComponent(this);
                    pinCount++;
                }

            } catch (Exception e) {
                // On failure the error is only logged, and the list keeps the pins created so far.
                Global.error("Error Creating Component - CompNode 638 - " + name + " - " + e.getMessage());
                return;
            }
        }
    }

    /**
     * Outputs are named O0, O1, ... and start as plain OUT pins at LO; addControlPins may later
     * turn them into TRI pins.
     */
    public final void addOutputPins(int qty) {
        if (qty > 0) {
            output = new ArrayList<>();
            try {
                Class<?> claz = Global.myClassLoader.loadClass("Base.OPin");
                // Fetch the (number, name, type, value) constructor of that class
                Constructor<?> constructor = claz.getConstructor(int.class, String.class, PinType.class, Value.class);

                for (int i = 0; i < qty; i++) {
                    Pin pin = (Pin) constructor.newInstance(i, "O" + i, PinType.OUT, Value.LO);
                    output.add(pin);
                    pin.setComponent(this);
                    pinCount++;
                }

            } catch (Exception e) {
                Global.error("Error Creating Component - CompNode 638 - " + name + " - " + e.getMessage());
                return;
            }
            // Drives every output LO and sets outputValue to 0.
            setOutputValue(0);
        }
    }

    /**
     * argv alternates pin name and level, and each pin's number is the index of its name in argv
     * (0, 2, 4, ...), not its ordinal. An odd-length argv makes argv[i + 1] throw, and the catch
     * logs this after keeping the pins already built. A null argv adds nothing but still runs the
     * EN check.
     */
    public final void addControlPins(String[] argv) {
        if (argv != null) {
            int count = argv.length;
            if (control == null) {
                control = new ArrayList<>();
            }

            try {
                Class<?> claz = Global.myClassLoader.loadClass("Base.CPin");
                // Fetch the (number, name, value) constructor of that class
                Constructor<?> constructor = claz.getConstructor(int.class, String.class, Value.class);

                for (int i = 0; i < count; i += 2) {
                    String t = argv[i].trim();
                    String s = argv[i + 1].trim();
                    Value v = Value.valueOf(s);
                    Pin pin = (Pin) constructor.newInstance(i, t, v);
                    control.add(pin);
                    pin.setComponent(this);
                    pinCount++;
                }
            } catch (Exception e) {
                Global.error("Error Creating Component - CompNode 638 - " + name + " - " + e.getMessage());
                return;
            }
        }

        // An EN pin makes every output tri-state and floating, so BaseTrack.addSourcePin lets it
        // share a track with other TRI drivers.
        if (isControlPinPresent("EN")) {
            setPinTypeToTriState();
        }
    }

    public void setPinTypeToTriState() {
        if (output != null) {
            for (Pin p : output) {
                p.setType(PinType.TRI);
                p.setValue(Value.Z);
            }
        }
    }

    /**
     * Positions are 1-based and run inputs, then control, then outputs; with I0, I1, EN and O0
     * they become 1, 2, 3 and 4. getPinByPinPosition, isPinConnected and disconnectPin take these
     * positions.
     */
    public final void assignPinNumbers() {
        int i = 1;
        if (input != null) {
            for (Pin p : input) {
                p.setPinPosition(i++);
            }
        }
        if (control != null) {
            for (Pin p : control) {
                p.setPinPosition(i++);
            }
        }
        if (output != null) {
            for (Pin p : output) {
                p.setPinPosition(i++);
            }
        }
    }

    /**
     * Rebuilds name/level pairs in the form addControlPins accepts, using each pin's active level;
     * returns null when there are no control pins.
     */
    public String[] getControlPinsArgv() {
        if (control == null) {
            return null;
        }
        String[] argv = new String[control.size() * 2];
        int i = 0;
        for (Pin p : control) {
            argv[i++] = p.getName();
            argv[i++] = p.getActiveValue().toString();
        }
        return argv;
    }

    /**
     * The presence check looks at this component's control pins, not at argv, so an argv entry for
     * a pin the component lacks stays in place and the new pair is still appended.
     */
    public String[] addControlPin(String[] argv, String str, String level) {
        if (isControlPinPresent(str)) { //Need to remove existing entry to change the level
            argv = removeControlPin(argv, str);
        }
        String[] enable = new String[2];

        enable[0] = str;
        enable[1] = level;
        argv = Utility.combine(argv, enable);
        return argv;
    }

    /**
     * Filtering happens only when this component already has the pin. Each pair whose name equals
     * str is then dropped, e.g. {"EN","LO","clk","HI"} minus "EN" gives {"clk","HI"}.
     */
    public String[] removeControlPin(String[] argv, String str) {
        int i, j = 0;
        if (argv != null) {
            if (isControlPinPresent(str)) {
                // The result is two entries shorter than argv, or as long when argv lacks the pin.
                String[] more = new String[argv.length]; //Need to remove two entries, Pin and Level
                for (i = 0; i < argv.length; i += 2) {
                    if (!argv[i].equals(str)) {
                        more[j++] = argv[i];
                        more[j++] = argv[i + 1];
                    }
                }
                return Arrays.copyOf(more, j);
            }
        }
        return argv;
    }

    //region ***** Generic Methods *****
    // Provided for all components
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String dName) {
        userName = dName;
    }

    public CompType getType() {
        return type;
    }

    public void setType(CompType type) {
        this.type = type;
    }

    public int getTpd() {
        return tpd;
    }

    public void setTpd(int tpd) {
        // Unlike the constructor, which zeroes the delay line, this fills it with the reset value,
        // so the first delayed outputs after a change are the reset value.
        this.tpdValues = new int[tpd];
        for (int i = 0; i < tpd; i++) {
            this.tpdValues[i] = this.getResetValue();
        }
        this.tpd = tpd;
    }

    public void setSetValue(int value) {
        setValue = value;
    }

    public int getSetValue() {
        return setValue;
    }

    public void setResetValue(int value) {
        resetValue = value;
    }

    public int getResetValue() {
        return resetValue;
    }

    public int getInputPinsCount() {
        if (input != null) {
            return input.size();
        }
        return 0;
    }

    public int getOutputPinsCount() {
        if (output != null) {
            return output.size();
        }
        return 0;
    }

    public int getControlPinsCount() {
        if (control != null) {
            return control.size();
        }
        return 0;
    }

    /**
     * Defaults for a component without a table: getTableCount reports zero and getColumn returns
     * null for any column.
     */
    public int getTableCount() {
        return 0;
    }

    public int[] getColumn(int c) {
            return null;
    }


    /**
     * pinNum must be a position assigned by assignPinNumbers, because the lookup result is used
     * without a null check.
     */
    public boolean isPinConnected(int pinNum) {
        Pin p = getPinByPinPosition(pinNum);
        return p.isConnected();
    }

    public void disconnectPin(int pinNum) {
        Pin p = getPinByPinPosition(pinNum);
        p.disConnect();
    }

    public int getTotalPinCount() {
        return pinCount;
    }

    /**
     * BaseTrack.setTrackValue raises this when a sink pin's value changes, and process() clears it
     * first, so it tells whether inputs changed since the last evaluation.
     */
    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    public void setChanged() {
        changed = true;
    }

    public void resetCount() {
        count = 0;
    }

    public void incCount() {
        count++;
    }

    public int getCount() {
        return count;
    }

    /**
     * These three lookups search inputs, then outputs, then control pins, and return the first
     * match or null.
     */
    public Pin getPinByPinDisplayName(String name) {
        Pin pin = getPinByPinDisplayName(input, name);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinDisplayName(output, name);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinDisplayName(control, name);
        if (pin != null) {
            return pin;
        }
        return null;
    }

    public Pin getPinByPinName(String name) {
        Pin pin = getPinByPinName(input, name);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinName(output, name);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinName(control, name);
        if (pin != null) {
            return pin;
        }
        return null;
    }

    public Pin getPinByPinPosition(int pinPosition) {
        Pin pin = getPinByPinPosition(input, pinPosition);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinPosition(output, pinPosition);
        if (pin != null) {
            return pin;
        }
        pin = getPinByPinPosition(control, pinPosition);
        if (pin != null) {
            return pin;
        }
        return null;
    }

    /**
     * Depends on the I<n> naming from addInputPins; pinNumber is the zero-based input index, not
     * the pin position.
     */
    public Pin getInputPinByPinNumber(int pinNumber) {
        String name = "I" + Integer.toString(pinNumber);
        return getPinByPinName(input, name);
    }

    public Pin getOutputPinByPinNumber(int pinNumber) {
        String name = "O" + Integer.toString(pinNumber);
        return getPinByPinName(output, name);
    }

    public ArrayList<Pin> getControlPins() {
        return this.control;
    }

    public ArrayList<Pin> getInputPins() {
        return this.input;
    }

    public ArrayList<Pin> getOutputPins() {
        return this.output;
    }

    public boolean isControlPinPresent(String pinName) {
        if (getPinByPinDisplayName(control, pinName) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * An absent control pin counts as enabled, so a component without clk, CS or EN behaves as
     * always clocked, selected and driving; a present pin defers to Pin.isEnabled.
     */
    public boolean isControlPinEnabled(String name) {
        Pin ctrl = getPinByPinDisplayName(control, name);
        if (ctrl != null) {
            if (ctrl.isEnabled()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean isOutputEnable() {
        return isControlPinEnabled("EN");
    }

    public boolean isClockEnable() {
        return isControlPinEnabled("clk");
    }

    public boolean isInputEnable() {
        return isControlPinEnabled("CS");
    }

    public boolean isSetEnable() {
        return isControlPinEnabled("set");
    }

    public boolean isResetEnable() {
        return isControlPinEnabled("clr");
    }

    public boolean isOutputEnablePinPresent() {
        return isControlPinPresent("EN");
    }

    public boolean isClockPinPresent() {
        return isControlPinPresent("clk");
    }

    public boolean isInputEnablePinPresent() {
        return isControlPinPresent("CS");
    }

    public boolean isSetPinPresent() {
        return isControlPinPresent("set");
    }

    public boolean isResetPinPresent() {
        return isControlPinPresent("clr");
    }

    public void setOutputPinValueByPinNumber(int i, Value value) {

        Pin pin = getOutputPinByPinNumber(i);
        if (pin != null) {
            pin.setValue(value);
        }
    }

    /**
     * Goes through each pin's reset() or set() instead of setValue; resetOutputValue relies on
     * this.
     */
    private void resetOutputPinValueByPinNumber(int i, Value value) {
        Pin pin = getOutputPinByPinNumber(i);
        if (pin != null) {
            if (value == Value.LO) {
                pin.reset();
            } else {
                pin.set();
            }
        }
    }

    public void setControlPinValueByPinDisplayName(String pinName, Value value) {
        Pin pin = getPinByPinDisplayName(control, pinName);
        if (pin != null) {
            pin.setValue(value);
        }
    }

    /**
     * This getter and the next three dereference the lookup result, so the named or numbered pin
     * must exist.
     */
    public Value getControlPinValueByPinDisplayName(String pinName) {
        Pin p = getPinByPinDisplayName(control, pinName);
        return p.getValue();
    }

    public Value getPinValueByPinDisplayName(String pinName) {
        Pin pin = getPinByPinDisplayName(pinName);
        return pin.getValue();
    }

    public Value getPinValueByPinPosition(int pinNumber) {
        Pin pin = getPinByPinPosition(pinNumber);
        return pin.getValue();
    }

    public Value getInputPinValueByPinNumber(int pinNumber) {
        Pin p = getInputPinByPinNumber(pinNumber);
        return p.getValue();
    }


    /**
     * The delay applies only when tpd is non-zero, Global.Tpd is on, the component is not a MOD
     * and the state is not Reset; otherwise val passes straight through. It returns the entry at
     * index tpd - 1 from before Utility.shiftArray runs, then stores val at index 0, so with tpd 3
     * the value released is the one that sat in slot 2.
     */
    private int processTpd(int val) {
        if (tpd != 0 && Global.Tpd && this.getType() != CompType.MOD && Global.state != State.Reset) {
            int temp = tpdValues[tpd - 1];
            Utility.shiftArray(tpdValues, tpd);
            tpdValues[0] = val;
            return temp;
        } else {
            return val;
        }
    }

    public int getLastValue() {
        return lastValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }


    //**************************
    // Codes here for tristating
    public int getOutputValue() {
        return outputValue;
    }

    /**
     * -1 in outputValue marks the floating state, the same code getInputValue uses.
     */
    public void setOutputZ() {
        outputValue = -1;
        if (output != null) {
            for (int i = 0; i < output.size(); i++) {
                setOutputPinValueByPinNumber(i, Value.Z);
            }
        }
    }

    /**
     * Splits val into bits, least significant on O0; with three outputs, 6 drives O0 LO, O1 HI and
     * O2 HI. Bits beyond the pin count are dropped. A negative val such as -1 gives HI on O0 and
     * LO above, because -1 % 2 is -1 and -1 / 2 is 0.
     */
    public void setOutputValue(int val) {
        outputValue = val;
        if (output != null) {
            for (int i = 0; i < output.size(); i++) {
                Value v = val % 2 == 0 ? Value.LO : Value.HI;
                setOutputPinValueByPinNumber(i, v);
                val = val / 2;
            }
        }
    }

    /**
     * Uses the same bit split as setOutputValue, but each pin changes through reset() or set().
     */
    public final void resetOutputValue(int val) {
        outputValue = val;
        if (output != null) {
            for (int i = 0; i < output.size(); i++) {
                Value v = val % 2 == 0 ? Value.LO : Value.HI;
                resetOutputPinValueByPinNumber(i, v);
                val = val / 2;
            }
        }
    }


    public void setTpdValues(int value) {
        if (tpdValues.length > 0) {
            for (int i = 0; i < tpdValues.length; i++) {
                tpdValues[i] = value;
            }
        }
    }

    /**
     * Returns -1 when there are no inputs, the same code as a floating input.
     */
    public int getInputValue() {
        if (input != null) {
            return getInputValueFromPinsRange(0, input.size() - 1);
        } else {
            return -1;
        }
    }


    /**
     * Reads I<start> through I<end> inclusive as a binary number, with I<start> as bit 0. Any Z
     * input makes the whole value -1, and LO or other values add nothing. With I0 HI, I1 LO and I2
     * HI, the full range gives 5 and the range 1..2 gives 2. end must be below the input count,
     * since each pin is looked up and dereferenced.
     */
    public int getInputValueFromPinsRange(int start, int end) {
        int temp = 0;

        if (input != null) {
            for (int i = start; i <= end; i++) {
                Value v = getInputPinValueByPinNumber(i);
                if (v == Value.HI) {
                    temp += 1 << (i - start);
                } else if (v == Value.Z) {
                    return -1;
                }
            }
            return temp;
        } else {
            return -1;
        }
    }

    /**
     * Every control pin is reset, in set() as well. Outputs, delay line and lastValue then all
     * take the set value, so no older value emerges from the delay later.
     */
    public void set() {
        if (control != null) {
            for (Pin p : control) {
                p.reset();
            }
        }
        setOutputValue(getSetValue());
        setTpdValues(getOutputValue());
        setLastValue(getOutputValue());
    }

    /**
     * Same as set() but with the reset value; process() calls this when clr is active.
     */
    public void reset() {
        if (control != null) {
            for (Pin p : control) {
                p.reset();
            }
        }
        setOutputValue(getResetValue());
        setTpdValues(getOutputValue());
        setLastValue(getOutputValue());
    }

    public int calcNewOutputValue(int inputValue) {
        // unless a function or table exist. The out value is same as input value
        return inputValue;
    }

    /**
     * The order of checks gives clr priority over set, and both over CS, clk and EN; each early
     * return skips the later stages. When CS is present but inactive, outputs go Z only if EN also
     * exists; otherwise the pins keep their values.
     */
    public final void process() {
        clearChanged();
        if (isResetPinPresent() && isResetEnable()) { // Need second check to catch Active High Reset Pin
            reset();
            setLastValue(getResetValue());
            return;
        }
        if (isSetPinPresent() && isSetEnable()) {  // Need second check to catch Active High Set Pin
            set();
            setLastValue(getSetValue());
            return;
        }

        if (isInputEnablePinPresent() && !isInputEnable()) {
            if (isOutputEnablePinPresent()) {
                setOutputZ();
            }
            return;
        } //This is for ROM

        // Updates only when a clk pin is active or there is none. The undelayed result is driven
        // first, then replaced by what processTpd releases, and that delayed value is latched in
        // lastValue.
        if ((isClockPinPresent() && isClockEnable()) || !isClockPinPresent()) {
            setOutputValue(calcNewOutputValue(getInputValue()));
            setOutputValue(processTpd(getOutputValue()));

            setLastValue(getOutputValue());
        }

        // Runs even without a clocked update: with EN inactive the pins float, and otherwise
        // lastValue is driven again, which restores outputs that an earlier Z left floating.
        if (isOutputEnablePinPresent() && !isOutputEnable()) { //Tri-state / Active Low
            setOutputZ();
        } else {
            setOutputValue(getLastValue());
        }
    }

/**
 * calculates the output value
 */
    public void step() {
        // Unlike process(), step() ignores set and clr and leaves lastValue and changed alone;
        // missing CS, clk or EN pins count as active through isControlPinEnabled. A disabled clock
        // feeds -1 into calcNewOutputValue in place of the inputs, and the result still passes
        // through processTpd.
        int inputValue = 0;
        if (isInputEnable()) { // matter only for ROM/RAM
            if (isClockEnable()) { //i.e. available for ROM/RAM
                if (input != null) {
                    inputValue = getInputValue();
                } else {
                    inputValue = -1;
                }
            } else {//Clock is present and diable
                inputValue = -1;
            }
            int temp = calcNewOutputValue(inputValue); //some cases this not used such as Bus
            temp = processTpd(temp);
            if (isOutputEnable()) {
                setOutputValue(temp);
            } else {
                setOutputZ();
            }
        } else { //No inputEnable, i.e. for ROM/RAM and disable
            setOutputZ();
        }
    }

    /**
     * toggle, loadFile, save and loadData do nothing at this level.
     */
    public void toggle(MPoint p) {
    }

    //endregion

    public void loadFile(String fileName) {
    }

    public void save(Writer outFile) {
    }

    public void loadData(Reader inFile, int count) // only ROM/RAM/Register/ALU
    {
    }

    public void saveData(Writer outFile) //only RAM
    {
        // Writes a single "Data 0" line.
        outFile.println("Data 0");
    }

    /**
     * Each private lookup scans one list and returns the first pin matching by display name, name
     * or position; a null list or no match gives null.
     */
    private Pin getPinByPinDisplayName(ArrayList<Pin> list, String name) {
        if (list != null) {
            for (Pin p : list) {
                if (p.getDisplayName().equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    private Pin getPinByPinName(ArrayList<Pin> list, String name) {
        if (list != null) {
            for (Pin p : list) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    private Pin getPinByPinPosition(ArrayList<Pin> list, int pinPosition) {
        if (list != null) {
            for (Pin p : list) {
                if (p.getPinPosition() == pinPosition) {
                    return p;
                }
            }
        }
        return null;
    }
}
