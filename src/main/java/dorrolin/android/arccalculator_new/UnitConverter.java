/*
 * Converts lengths held in millimetres to and from five display units indexed 0 to 4 (mm, cm, m,
 * in, ft). It formats them as decimals or as inch and foot values with sixteenth fractions, and
 * parses typed text back into numbers, feet-and-inches strings included. format and fromBaseUnit
 * divide by the same factors that toBaseUnit multiplies by, and the fraction path runs through
 * toFraction and gcd. It also holds shared UI helpers: a check that marks the first empty field, a
 * custom toast, a scaled-pixel conversion, and the "setting" preferences with an editor that
 * callers write through.
 */
package dorrolin.android.arccalculator_new;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class UnitConverter {
	String[] unitNames;
	String[] unitSymbols;
	String[] unitLabels;
	Locale locale;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Context context;
	public UnitConverter(Context context) {
		this.context = context;
		unitNames = new String[]{"mm", "cm", "m", "in", "ft"};
		unitSymbols = new String[]{"L", "H", "W", "R", "A"};
		unitLabels = new String[]{"Length", "Height", "Width", "Radius", "Angle"};
		locale = Locale.US;
		// Opens the "setting" preferences file in private mode (0); activity_favorite opens the
		// same file itself.
		prefs = context.getSharedPreferences("setting", 0);
		prefsEditor = prefs.edit();
	}

	/**
	 * unitNo picks the output unit. decimal true gives plain decimals; false gives whole values
	 * plus sixteenths for inches and feet. An unknown index returns "".
	 */
	String format(Double input, int unitNo, boolean decimal) {
		double value = input;
		String foot;
		switch (unitNo) {
			case 0:
				return formatDecimal(value);

			case 1:
				return formatDecimal(value / 10);

			case 2:
				return formatDecimal(value / 1000);

			case 3:
				double lengthInches = value / 25.4;
                if (decimal) {
					return formatDecimal(lengthInches);
				}
                else {
                    // Fractions under 1/32 inch drop to none, and those from 0.9687 up round into
                    // the next whole inch, so toFraction only gets values that become 1/16 to
                    // 15/16. Example: 100 mm is 3.937 in, the fraction 0.937 becomes 15/16 and the
                    // result is "3 15/16".
                    double wholeNum = Math.floor(lengthInches);
                    double frac = lengthInches - wholeNum;
                    if(frac < 0.03125d)
                        frac = 0d;
                    if(frac >= 0.9687) {
                        wholeNum ++;
                        frac = 0d;
                    }
                    if (frac == 0)
                        return formatDecimal(wholeNum);
                    else
                        return String.format(Locale.US, "%.0f %s", wholeNum, toFraction(frac));
                }
			case 4:
			double lengthFeet = value / 304.8;
				if (decimal) {
					return formatDecimal(lengthFeet);
				}
				else {
					foot = "'";
					// The value splits into whole feet, whole inches and a leftover inch fraction,
					// with the same 1/32 and 0.9687 rounding, and 12 inches carry into a foot.
					// Example: 400 mm is 1.3123 ft, giving 1 ft, 3 in and 0.748 in, which prints
					// as 1' 3 3/4".
					double wholefeet = Math.floor(lengthFeet);
					double inches = lengthFeet - wholefeet;
					double wholeinches = Math.floor(inches * 12d);
					inches = (inches * 12d) - wholeinches;
					if(inches < 0.03125d)
						inches = 0d;
					if(inches >= 0.9687d) {
						wholeinches +=1d;
						inches = 0d;
					}
					if(wholeinches == 12d) {
						wholefeet +=1d;
						wholeinches = 0d;

					}
					// The foot mark and the closing inch mark are added only when some inches
					// remain, so exactly 304.8 mm prints as "1" and a zero inch count is never
					// shown.
					foot = String.format(locale, "%.0f%s", wholefeet, (wholeinches > 0 || inches > 0) ? foot : "");
					foot = (wholeinches > 0) ? String.format(locale, "%s %.0f", foot, wholeinches) : foot;

					foot = (inches > 0) ? String.format("%s %s", foot, toFraction(inches)) : foot;
					foot = (wholeinches > 0 || inches > 0) ? String.format("%s\"", foot) : foot;
					return foot;
				}
        }
    // Any unitNo outside 0 to 4 gives an empty string.
    return "";   
    }

    /**
     * Converts millimetres into unit unitNo as a plain number; an unknown index returns the input
     * unchanged.
     */
    double fromBaseUnit(Double input, int unitNo) {
        double value = input;

        switch (unitNo) {
            case 0:
                return value;

            case 1:
                return value / 10;

            case 2:
                return value / 1000;

            case 3:
                return value / 25.4;

            case 4:
                return value / 304.8;
        }
        return value;

    }

    /**
     * Euclid's algorithm by remainders, where an argument of 0 returns the other. Example: gcd(12,
     * 16) goes to gcd(12, 4), then gcd(4, 0), giving 4.
     */
    long gcd(long n1, long n2) {
        if (n1 == 0)
            return n2;
        if (n2 == 0)
            return n1;
        if (n1 < n2)
            return gcd(n1, n2 % n1);
        else
            return gcd(n2, n1 % n2);
    }

    String toFraction(double frac) {

        String ret = "";
        if (frac == 0.0)
            return "";

        int denominator = 16;
        // Rounds to the nearest sixteenth and reduces by the gcd, e.g. 0.75 gives 12/16 and then
        // 3/4; a value that rounds to 0 sixteenths returns an empty string.
        long numerator = (long) Math.round(frac * denominator);

        final long commonDivisor = gcd(numerator, denominator);
        numerator = Math.round(frac * denominator) / commonDivisor;
        denominator /= commonDivisor;

        if (numerator > 0) {
            ret = String.format("%s/%s", numerator, denominator);
        }
        return ret;
    }

    /**
     * Reads a number from an EditText with US number rules. A lone "." is rewritten in the field
     * as "0." with the cursor after it, and empty or unparseable text gives 0.
     */
    double parseField(EditText field) {

        double value = 0.0;
        if (field.length() > 0) {
            if (field.getText().toString().equals(".")) {
                field.setText("0.");
                field.setSelection(2);
            }
            NumberFormat format = NumberFormat.getInstance(locale);
            Number number;
            try {
                number = format.parse(field.getText().toString());
                Objects.requireNonNull(number);
                value = number.doubleValue();
            } catch (Exception e) {
            }
        }
        return value;
    }
    /**
     * Stops at the first empty field, focusing it, setting the q_fill error on it and returning
     * false; true means every field has text.
     */
    boolean checkFilled(EditText... fields ) {
		for(EditText inputField : fields )
		{
			if(inputField.getText().length() == 0)
			{
				inputField.requestFocus();
				inputField.setError(context.getString(R.string.q_fill));
				return false;
			}
		}
        return true;
	}

	 void showToast(String s) {
		 LayoutInflater inflater = LayoutInflater.from(context);
		 // The context must be an Activity, because the toast_widget root is looked up in its view
		 // hierarchy.
		 View view = inflater.inflate(R.layout.toast, (ViewGroup) ((Activity)context).findViewById(R.id.toast_widget));
		 TextView text = view.findViewById(R.id.toast_text);
		 text.setText(s);
		 Toast toast = new Toast(context);
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.setView(view);
		 toast.show();
	}

	String formatDecimal(double d) {
        // Two decimals with US grouping, e.g. 1234.5 gives "1,234.50".
        return String.format(locale, "%,.2f",d);
    }

	float toPixels(float d) {
		return d * context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Like parseField but on a plain string; commas become decimal points before parsing, so "2,5"
	 * gives 2.5, and failures give 0.
	 */
	double parseNumber(String input) {
		double value = 0;
		if (!input.isEmpty()) {
			String text = input;
			if (text.equals("."))
				text = "0.";
			text = text.replace(",", ".");
			NumberFormat format = NumberFormat.getInstance(locale);
			Number number;
			try {
				number = format.parse(text);
				Objects.requireNonNull(number);
				value = number.doubleValue();
			} catch (Exception e) {
			}
		}
		return value;
	}

	double parseLength(String length, int unitNum) {
		if(length.isEmpty())
			return 0;
		// Records the last position of each of ', " and /; a mark at index 0 counts as absent.
		int fIndex = 0, iIndex = 0, fractionIndex = 0;
		for(int i = 0; i != length.length(); i++) {
			if(length.charAt(i) == '\'')
				fIndex = i;
			if(length.charAt(i) == '\"')
				iIndex = i;
			if(length.charAt(i) == '/')
				fractionIndex = i;

		}
		// Without any mark the text is read as a plain number with slashes removed.
		if(fIndex <=0 && iIndex <= 0 && fractionIndex <=0) {
			return parseNumber(length.replace("/", ""));
		}
		else{
			double feet = 0d, inches = 0d, fraction = 0d;
			if (fIndex > 0) {
				// Feet are multiplied by 12 when the target unit is inches (3), and inches are
				// divided by 12 when it is feet (4). So 5'6" gives 66 for unit 3 and 5.5 for unit
				// 4.
				feet = parseNumber(length.substring(0, fIndex)) * ((unitNum == 3) ? 12 : 1);
				fIndex += 1;
			}

			if(iIndex > 0) {
				inches = parseNumber(length.substring(fIndex, iIndex)) / ((unitNum == 4) ? 12 : 1);
				iIndex+=1;
			}

			if(fractionIndex > 0) {
				// The numerator starts after the later of the foot and inch marks, so "3/4" alone
				// gives 0.75. The fraction is scaled to feet only when an inch mark is present.
				String numerator = length.substring(Math.max(fIndex, iIndex), fractionIndex), denominator = length.substring(fractionIndex + 1);
				fraction = parseNumber(numerator) / parseNumber(denominator);
				fraction = iIndex > 0 ? fraction/((unitNum == 4) ? 12 : 1) : fraction;
			}
			return  feet + inches + fraction;
		}
	}

	/**
	 * Reverses fromBaseUnit by multiplying back to millimetres.
	 */
	double toBaseUnit(Double input, int unitNo) {

        double value = input;

        switch (unitNo) {
            case 0:
                return value;

            case 1:
                return value * 10; //1 mm = 0.1 cm

            case 2:
                return value * 1000; //1 mm = 0.001 m

            case 3:
                return value * 25.4;

            case 4:
                return value * 304.8;
        }
        return value;

    }
}
