/*
 * Holds one name and value, fixed in the constructor. ServerInterface.sendData encodes both, so
 * neither may be null there.
 */
package t2v.var;

/**
 * One request parameter, sent form-encoded by ServerInterface.sendData.
 */
public class SendParameter {

	String name;
	String value;

	public SendParameter(String pName, String pValue) {
		name = pName;
		value = pValue;
	}

	public String getName() {return name;}
	public String getValue() {return value;}

}
