package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Get working parameters (0x06). No data.
 */
public class GET_WORK_PARAMETER_INQ extends MAKE_MSG_COMMON{

        /**
         * Command 0x06 takes no data.
         */
        public GET_WORK_PARAMETER_INQ()
        {
                Commad=IOT_COMM.COMM_WORK_PARAMETER_INQ;
                len[0]=0;
                len[1]=0;
                initData();
        }

}
