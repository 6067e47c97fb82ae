package Parts;

import Base.Global;
import Base.Reader;

import java.util.ArrayList;

/**
 * Boolean Expression: Load reads one expression a line, the first for O0, up to END, over the
 * inputs I0, I1, ... with ! (not), & (and), ^ (xor), | (or), parentheses, 0 and 1, binding in that
 * order. Each is worked out for every input value into Simple's table, so the drawing saves the
 * table. An expression that does not parse is reported and the old table stays.
 */
public class MBoolean extends Simple {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Load", "Properties"};

	public MBoolean(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public MBoolean(int nId) {
		this(nId, "MBoolean", 0, 0, 2, 1);
	}

	@Override
	public String dataFileExtension() {
		return Global.BOOLEAN_FILE_EXT;
	}

	@Override
	public String contextMenuMessage() {
		return "Boolean Expression Files";
	}

	/**
	 * Both counts as asked.
	 */
	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
	}

	@Override
	public void loadFile(String fileName) {
		ArrayList<String> expressions = new ArrayList<>();
		Reader inFile = Global.getReader(fileName);
		String line = inFile.readLine();
		while (line != null && !line.trim().equalsIgnoreCase(Global.END)) {
			expressions.add(line);
			line = inFile.readLine();
		}
		inFile.close();

		int inputs = getInputPinsCount();
		int[] in = new int[1 << inputs];
		int[] out = new int[in.length];
		try {
			for (int v = 0; v < in.length; v++) {
				in[v] = v;
				for (int j = 0; j < expressions.size() && j < getOutputPinsCount(); j++) {
					out[v] |= new Expression(expressions.get(j), v, inputs).value() << j;
				}
			}
		} catch (IllegalArgumentException e) {
			Global.displaySb("Error in Boolean Expression. " + e.getMessage());
			Global.error("MBoolean - Error in Boolean Expression. " + fileName + " - " + e.getMessage());
			return;
		}
		setTable(in, out);
	}

	/**
	 * One expression worked out for one input value by recursive descent.
	 */
	private static class Expression {
		private final String text;
		private final int input;
		private final int inputs;
		private int pos = 0;

		Expression(String text, int input, int inputs) {
			this.text = text;
			this.input = input;
			this.inputs = inputs;
		}

		int value() {
			int v = or();
			if (peek() != 0) {
				throw error();
			}
			return v;
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("\"" + text + "\" at " + (pos + 1));
		}

		/**
		 * The next character that is not a space, or 0 at the end.
		 */
		private char peek() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		private int or() {
			int v = xor();
			while (peek() == '|') {
				pos++;
				v |= xor();
			}
			return v;
		}

		private int xor() {
			int v = and();
			while (peek() == '^') {
				pos++;
				v ^= and();
			}
			return v;
		}

		private int and() {
			int v = not();
			while (peek() == '&') {
				pos++;
				v &= not();
			}
			return v;
		}

		private int not() {
			char c = peek();
			if (c == '!') {
				pos++;
				return 1 - not();
			}
			if (c == '(') {
				pos++;
				int v = or();
				if (peek() != ')') {
					throw error();
				}
				pos++;
				return v;
			}
			if (c == '0' || c == '1') {
				pos++;
				return c - '0';
			}
			if (c == 'I') {
				int start = ++pos;
				while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
					pos++;
				}
				if (start == pos || Integer.parseInt(text.substring(start, pos)) >= inputs) {
					throw error();
				}
				return input >> Integer.parseInt(text.substring(start, pos)) & 1;
			}
			throw error();
		}
	}
}
