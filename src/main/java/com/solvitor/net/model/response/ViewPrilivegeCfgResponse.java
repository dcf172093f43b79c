/*
 * Privilege configuration reply: card points, VIP months and a list of Privilege entries, each
 * with an id, name, hot flag, type, memo and price strings.
 */
package com.solvitor.net.model.response;

import java.util.ArrayList;

public class ViewPrilivegeCfgResponse extends BaseResponse {


    public String CardPoint;
    public String VipMonth;
    public ArrayList<Privilege> PrivilegeList;

    public static class Privilege {
        public int ID;
        public String Name;
        public String UnitPrice;
        public int Hot;
        public String GiveMemo;
        public int Type;
        public String HisPrice;
        public String PresentPrice;
    }
}
